/*
 * Shows a two-tab screen inside FloatActivity that lists the player's recharge records and expense
 * records. Each tab has its own pull-to-refresh list, adapter, backing list and page counter. A
 * tab change, a pull-down or an EventBus ContentHolder post with empty content resets that tab's
 * page to 1 and calls getRechargeRecord or getExpensesRecord, while load-more raises the page
 * instead. Each request goes through UserApi with the fixed page size. Its callback parses a JSON
 * array into SdkResponseRechargeRecordBean rows, appends them (clearing first for page 1) and
 * switches between the list and one no-data panel that both tabs share.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.SdkResponseRechargeRecordBean;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.module.adapter.FloatExpensesRecordAdapter;
import com.game.sdk.module.adapter.FloatRechargeRecordAdapter;
import com.game.sdk.module.event.ContentHolder;
import com.game.sdk.module.widget.SwipeRefreshView;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own back button through onClick, and isRechargeRecordList records which tab is
 * showing so refresh events know which request to send.
 */
public class FloatRechargeRecordFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used as the Context for inflation, resource lookups, adapters, colours
     * and requests, so onAttach must run before onCreateView.
     */
    private Activity activity;
    /**
     * Shared by both tabs: whichever callback finishes last decides whether the panel shows and
     * what float_no_data_tv says.
     */
    private RelativeLayout float_no_data_layout;//暂无订单记录layout
    private TextView float_no_data_tv;//暂无订单记录
    private View view;
    protected LayoutInflater inflater;
    private RelativeLayout float_back;//返回
    private TextView title_tv;//标题
    private RadioGroup recharge_record_rg;//充值&消费记录顶部导航
    private RadioButton recharge_record_rb;//充值记录
    private RadioButton expenses_record_rb;//消费记录
    /**
     * Pull-to-refresh wrappers around the two ListViews; after rechargeRecordView only the one for
     * the selected tab is visible.
     */
    private SwipeRefreshView recharge_record_srlistview;
    private SwipeRefreshView expenses_record_srlistview;
    private ListView recharge_record_listview;//充值记录
    private ListView expenses_record_listview;//消费记录
    /**
     * Written only by rechargeRecordView; read by the refresh event, the tab listener and both
     * success callbacks to decide what to fetch and what to show.
     */
    private boolean isRechargeRecordList = true;//当前是否是充值记录列表,true是充值记录列表，false是消费记录列表

    private FloatRechargeRecordAdapter mRechargeRecordListAdapter;//充值记录列表适配器
    /**
     * Passed to the adapter in initView; the callbacks clear it and append to it in place, then
     * call notifyDataSetChanged.
     */
    private List<SdkResponseRechargeRecordBean> mRechargeRecordList = new ArrayList<>();//充值记录列表
    private FloatExpensesRecordAdapter mExpensesRecordListAdapter;//消费记录列表适配器
    private List<SdkResponseRechargeRecordBean> mExpensesRecordList = new ArrayList<>();//消费记录列表
    /**
     * Sent as the page size with every request and also given to both SwipeRefreshViews through
     * setItemCount, so changing it affects both.
     */
    private int count = 5;//每页展示记录数，默认展示5条记录
    /**
     * Starts at 1, is reset to 1 by every refresh path and goes up by one per load-more; after two
     * load-more calls it is 3, and the request asks for page 3 with count 5.
     */
    private int rechargePage = 1;//当前加载第几页充值记录
    private int expensesPage = 1;//当前加载第几页消费记录

    @Nullable
    @Override
    public View onCreateView(LayoutInflater mInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates with the stored activity's inflater instead of the mInflater argument, which
        // again needs onAttach to have run.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registers so onRechargeRecordEvent receives ContentHolder posts; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        // The layout id is looked up through MResource by resource type and name rather than taken
        // from an R constant, and every view id below is found the same way.
        view = inflater.inflate(MResource.getIdByName(activity, "layout", "float_recharge_record_fragment"), null);
        // A clickable root consumes touches on empty areas, so they do not reach views beneath the
        // fragment.
        view.setClickable(true);
        // initView needs view to be assigned first, since every lookup goes through
        // view.findViewById.
        initView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery so no ContentHolder event reaches this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the requests and view changes it starts begin on the UI
     * thread. Only events whose content StringUtil.isEmpty calls empty cause a reload, and other
     * events are ignored. The reload is for the tab currently shown, starting again at page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeRecordEvent(ContentHolder holder) {
        if (StringUtil.isEmpty(holder.getContent())) {
            if (isRechargeRecordList){
                //充值记录列表
                rechargePage = 1;
                getRechargeRecord(rechargePage);
            }else {
                //消费记录列表
                expensesPage = 1;
                getExpensesRecord(expensesPage);
            }
        }
    }

    /**
     * Binds views, attaches each adapter to its list, selects the recharge tab and then installs
     * listeners. The tab listener is added after rechargeRecordView, so the first selection sends
     * no request.
     */
    private void initView() {
        float_no_data_layout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "float_no_data_layout"));
        float_no_data_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "float_no_data_tv"));
        float_back = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "float_back"));
        title_tv = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "title_tv"));
        title_tv.setText("订单记录");
        float_back.setVisibility(View.VISIBLE);
        float_back.setOnClickListener(this);
        recharge_record_rg = (RadioGroup) view.findViewById(MResource.getIdByName(activity, "id", "recharge_record_rg"));
        recharge_record_rb = (RadioButton) view.findViewById(MResource.getIdByName(activity, "id", "recharge_record_rb"));
        expenses_record_rb = (RadioButton) view.findViewById(MResource.getIdByName(activity, "id", "expenses_record_rb"));
        recharge_record_srlistview = (SwipeRefreshView) view.findViewById(MResource.getIdByName(activity, "id", "recharge_record_srlistview"));
        expenses_record_srlistview = (SwipeRefreshView) view.findViewById(MResource.getIdByName(activity, "id", "expenses_record_srlistview"));
        recharge_record_listview = (ListView) view.findViewById(MResource.getIdByName(activity, "id", "recharge_record_listview"));
        mRechargeRecordListAdapter = new FloatRechargeRecordAdapter(activity, mRechargeRecordList);
        recharge_record_listview.setAdapter(mRechargeRecordListAdapter);
        expenses_record_listview = (ListView) view.findViewById(MResource.getIdByName(activity, "id", "expenses_record_listview"));
        mExpensesRecordListAdapter = new FloatExpensesRecordAdapter(activity, mExpensesRecordList);
        expenses_record_listview.setAdapter(mExpensesRecordListAdapter);
        // Passing the recharge button's id selects the recharge tab and shows its list, which
        // matches the initial true value of isRechargeRecordList.
        rechargeRecordView(recharge_record_rb.getId());
        recharge_record_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button. rechargeRecordView updates
                // isRechargeRecordList first, so the branch below fetches for the tab just chosen.
                rechargeRecordView(i);
                if (isRechargeRecordList){
                    //充值记录列表
                    rechargePage = 1;
                    getRechargeRecord(rechargePage);
                }else {
                    //消费记录列表
                    expensesPage = 1;
                    getExpensesRecord(expensesPage);
                }
            }
        });
        // Also installs the refresh and load-more listeners through initEvent.
        setSwipeRefreshView();
    }

    /**
     * Resets both buttons to unselected with color_f6bb00 text, then marks only the button whose
     * id equals i as selected with color_white text. It also sets isRechargeRecordList and shows
     * that tab's list. An id that matches neither button leaves both unselected and leaves the
     * flag and list visibility unchanged.
     */
    private void rechargeRecordView(int i){

        recharge_record_rb.setSelected(false);
        expenses_record_rb.setSelected(false);

        recharge_record_rb.setTextColor(ContextCompat.getColor(activity, MResource.getIdByName(activity, "color", "color_f6bb00")));
        expenses_record_rb.setTextColor(ContextCompat.getColor(activity, MResource.getIdByName(activity, "color", "color_f6bb00")));

        if (recharge_record_rb.getId() == i){
            recharge_record_rb.setSelected(true);
            recharge_record_rb.setTextColor(ContextCompat.getColor(activity, MResource.getIdByName(activity, "color", "color_white")));
            isRechargeRecordList = true;
            recharge_record_srlistview.setVisibility(View.VISIBLE);
            expenses_record_srlistview.setVisibility(View.GONE);
        }else
        if (expenses_record_rb.getId() == i){
            expenses_record_rb.setSelected(true);
            expenses_record_rb.setTextColor(ContextCompat.getColor(activity, MResource.getIdByName(activity, "color", "color_white")));
            isRechargeRecordList = false;
            recharge_record_srlistview.setVisibility(View.GONE);
            expenses_record_srlistview.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Gives both views a white spinner background, the same four spinner colours and the page
     * size, and puts both into the refreshing state. No request is sent here, so each spinner
     * stays on until a page-1 callback for its tab turns it off.
     */
    private void setSwipeRefreshView() {
        // 设置背景色
        recharge_record_srlistview.setProgressBackgroundColorSchemeResource(android.R.color.white);
        expenses_record_srlistview.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置进度动画的颜色
        recharge_record_srlistview.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        expenses_record_srlistview.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        recharge_record_srlistview.setItemCount(count);
        expenses_record_srlistview.setItemCount(count);
        recharge_record_srlistview.measure(0, 0);
        recharge_record_srlistview.setRefreshing(true);
        expenses_record_srlistview.measure(0, 0);
        expenses_record_srlistview.setRefreshing(true);
        initEvent();
    }

    /**
     * A refresh always goes back to page 1. A load-more raises the page first and then requests
     * the new value, so from page 2 it asks for page 3. The two counters are separate, so paging
     * one tab does not move the other.
     */
    private void initEvent() {

        recharge_record_srlistview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                rechargePage = 1;
                getRechargeRecord(rechargePage);
            }
        });

        recharge_record_srlistview.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                rechargePage = rechargePage + 1;
                getRechargeRecord(rechargePage);
            }
        });

        expenses_record_srlistview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                expensesPage = 1;
                getExpensesRecord(expensesPage);
            }
        });

        expenses_record_srlistview.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                expensesPage = expensesPage + 1;
                getExpensesRecord(expensesPage);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // The null check covers a click that arrives before initView. The back button asks the
        // host to replace this screen with a new FloatAccountFragment, passing 0 to
        // replaceFragment.
        if (float_back != null && view.getId() == float_back.getId()) {
            ((FloatActivity) activity).replaceFragment(0, new FloatAccountFragment());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FloatActivity, and any other host throws
        // ClassCastException here. onClick relies on the same cast.
        activity = (FloatActivity) context;
    }

    /**
     * 获取充值记录
     *
     * @param pageIndex:第几页
     */
    private void getRechargeRecord(final int pageIndex) {

        // pageIndex is final so both callbacks can tell a refresh (page 1) from a load-more and
        // stop the matching indicator.
        UserApi.requestPayRecord(activity, count, pageIndex, new NetCallBack() {

            @Override
            public void onInitFail(SdkResultCode sdkResultCode) {
                // For any page, a failure hides the recharge list and shows the failure text in
                // the shared panel.
                recharge_record_srlistview.setVisibility(View.GONE);
                float_no_data_layout.setVisibility(View.VISIBLE);
                float_no_data_tv.setText("获取充值记录失败");
                // Page 1 came from a refresh or an event, so the refresh spinner is stopped if it
                // is running; a later page clears the load-more state instead.
                if (pageIndex==1){
                    if (recharge_record_srlistview.isRefreshing()) {
                        recharge_record_srlistview.setRefreshing(false);
                    }
                } else {
                    recharge_record_srlistview.setLoading(false);
                }
            }

            @Override
            public void onInitSuccess(SdkResultCode sdkResultCode) {
                // Page 1 replaces the list, so it is cleared before parsing; later pages append to
                // the rows already there.
                if (pageIndex == 1) {
                    //清空列表
                    mRechargeRecordList.clear();
                    if (recharge_record_srlistview.isRefreshing()) {
                        recharge_record_srlistview.setRefreshing(false);
                    }
                } else {
                    recharge_record_srlistview.setLoading(false);
                }
                String data = sdkResultCode.data;
                // An empty or null data string is treated the same as no records: it shows the
                // no-data text unless earlier pages loaded rows.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // A body that is not a JSON array, or an element that is not an object,
                        // throws JSONException and goes to the catch below.
                        JSONArray datas = new JSONArray(data);
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject jsonObject = datas.getJSONObject(i);
                            SdkResponseRechargeRecordBean sdkResponseRechargeRecordBean = new SdkResponseRechargeRecordBean();
                            // isNull is true for a missing key as well as a JSON null, so absent
                            // fields keep the bean's default. getInt accepts a number or a numeric
                            // string and throws JSONException for anything else.
                            if (!jsonObject.isNull("name")) {
                                sdkResponseRechargeRecordBean.setName(jsonObject.getString("name"));//充值记录名称
                            }
                            if (!jsonObject.isNull("payway")) {
                                sdkResponseRechargeRecordBean.setPayway(jsonObject.getString("payway"));//充值记录渠道
                            }
                            if (!jsonObject.isNull("attach")) {
                                sdkResponseRechargeRecordBean.setAttach(jsonObject.getString("attach"));//充值记录透传参数
                            }
                            if (!jsonObject.isNull("productname")) {
                                sdkResponseRechargeRecordBean.setProductname(jsonObject.getString("productname"));//充值记录商品
                            }
                            if (!jsonObject.isNull("role")) {
                                sdkResponseRechargeRecordBean.setRole(jsonObject.getString("role"));//充值记录游戏角色
                            }
                            if (!jsonObject.isNull("server")) {
                                sdkResponseRechargeRecordBean.setServer(jsonObject.getString("server"));//充值记录游戏角色区服
                            }
                            if (!jsonObject.isNull("create_time")) {
                                sdkResponseRechargeRecordBean.setCreate_time(jsonObject.getInt("create_time"));//充值记录时间戳
                            }
                            if (!jsonObject.isNull("amount")) {
                                sdkResponseRechargeRecordBean.setAmount(jsonObject.getInt("amount"));//充值记录金额
                            }
                            if (!jsonObject.isNull("ptb_cnt")) {
                                sdkResponseRechargeRecordBean.setPtb_cnt(jsonObject.getInt("ptb_cnt"));//充值记录平台币
                            }
                            if (!jsonObject.isNull("pid")) {
                                sdkResponseRechargeRecordBean.setPid(jsonObject.getInt("pid"));//充值记录产品标识
                            }
                            if (!jsonObject.isNull("status")) {
                                sdkResponseRechargeRecordBean.setStatus(jsonObject.getInt("status"));//充值记录订单状态
                            }
                            mRechargeRecordList.add(sdkResponseRechargeRecordBean);
                        }
                        // The adapter is notified once per page, after all of the page's rows are
                        // added.
                        mRechargeRecordListAdapter.notifyDataSetChanged();
                        // Checks the whole accumulated list, so an empty later page still shows
                        // rows from earlier pages.
                        if (mRechargeRecordList.size() > 0) {
                            // The response may arrive after the user switched to expenses, so the
                            // recharge list becomes visible only while its tab is selected, while
                            // the no-data panel is hidden either way.
                            recharge_record_srlistview.setVisibility(isRechargeRecordList ? View.VISIBLE : View.GONE);
                            float_no_data_layout.setVisibility(View.GONE);
                        } else {
                            recharge_record_srlistview.setVisibility(View.GONE);
                            float_no_data_layout.setVisibility(View.VISIBLE);
                            float_no_data_tv.setText("暂时还没有充值记录哦");
                        }
                    } catch (JSONException e) {
                        // Any parse error, even on a later page, is shown as no recharge records,
                        // and rows added before the error stay in the list.
                        e.printStackTrace();
                        recharge_record_srlistview.setVisibility(View.GONE);
                        float_no_data_layout.setVisibility(View.VISIBLE);
                        float_no_data_tv.setText("暂时还没有充值记录哦");
                    }
                } else if (mRechargeRecordList.isEmpty()) {
                    recharge_record_srlistview.setVisibility(View.GONE);
                    float_no_data_layout.setVisibility(View.VISIBLE);
                    float_no_data_tv.setText("暂时还没有充值记录哦");
                }

            }
        });
    }

    /**
     * 获取消费记录
     *
     * @param pageIndex:第几页
     */
    private void getExpensesRecord(final int pageIndex) {

        // Follows the same flow as getRechargeRecord, but through UserApi.requestExpensesRecord
        // with the expenses list, adapter, view and page counter.
        UserApi.requestExpensesRecord(activity, count, pageIndex, new NetCallBack() {

            @Override
            public void onInitFail(SdkResultCode sdkResultCode) {
                // For any page, a failure hides the expenses list and writes the expenses failure
                // text into the shared panel.
                expenses_record_srlistview.setVisibility(View.GONE);
                float_no_data_layout.setVisibility(View.VISIBLE);
                float_no_data_tv.setText("获取消费记录失败");
                // Stops the refresh spinner for page 1, otherwise clears the load-more state of
                // the expenses view.
                if (pageIndex==1){
                    if (expenses_record_srlistview.isRefreshing()) {
                        expenses_record_srlistview.setRefreshing(false);
                    }
                } else {
                    expenses_record_srlistview.setLoading(false);
                }
            }

            @Override
            public void onInitSuccess(SdkResultCode sdkResultCode) {
                // A refresh or event load clears the expense rows before parsing; a load-more
                // appends to them.
                if (pageIndex == 1) {
                    //清空列表
                    mExpensesRecordList.clear();
                    if (expenses_record_srlistview.isRefreshing()) {
                        expenses_record_srlistview.setRefreshing(false);
                    }
                } else {
                    expenses_record_srlistview.setLoading(false);
                }
                String data = sdkResultCode.data;
                // An empty or null data string hides the expenses list and shows the no-data text,
                // unless earlier pages loaded rows.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // Parsed with the same keys and the same bean type as recharge records, so
                        // both adapters receive identical row objects.
                        JSONArray datas = new JSONArray(data);
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject jsonObject = datas.getJSONObject(i);
                            SdkResponseRechargeRecordBean sdkResponseRechargeRecordBean = new SdkResponseRechargeRecordBean();
                            if (!jsonObject.isNull("name")) {
                                sdkResponseRechargeRecordBean.setName(jsonObject.getString("name"));//充值记录名称
                            }
                            if (!jsonObject.isNull("payway")) {
                                sdkResponseRechargeRecordBean.setPayway(jsonObject.getString("payway"));//充值记录渠道
                            }
                            if (!jsonObject.isNull("attach")) {
                                sdkResponseRechargeRecordBean.setAttach(jsonObject.getString("attach"));//充值记录透传参数
                            }
                            if (!jsonObject.isNull("productname")) {
                                sdkResponseRechargeRecordBean.setProductname(jsonObject.getString("productname"));//充值记录商品
                            }
                            if (!jsonObject.isNull("role")) {
                                sdkResponseRechargeRecordBean.setRole(jsonObject.getString("role"));//充值记录游戏角色
                            }
                            if (!jsonObject.isNull("server")) {
                                sdkResponseRechargeRecordBean.setServer(jsonObject.getString("server"));//充值记录游戏角色区服
                            }
                            if (!jsonObject.isNull("create_time")) {
                                sdkResponseRechargeRecordBean.setCreate_time(jsonObject.getInt("create_time"));//充值记录时间戳
                            }
                            if (!jsonObject.isNull("amount")) {
                                sdkResponseRechargeRecordBean.setAmount(jsonObject.getInt("amount"));//充值记录金额
                            }
                            if (!jsonObject.isNull("ptb_cnt")) {
                                sdkResponseRechargeRecordBean.setPtb_cnt(jsonObject.getInt("ptb_cnt"));//充值记录平台币
                            }
                            if (!jsonObject.isNull("pid")) {
                                sdkResponseRechargeRecordBean.setPid(jsonObject.getInt("pid"));//充值记录产品标识
                            }
                            if (!jsonObject.isNull("status")) {
                                sdkResponseRechargeRecordBean.setStatus(jsonObject.getInt("status"));//充值记录订单状态
                            }
                            mExpensesRecordList.add(sdkResponseRechargeRecordBean);
                        }
                        mExpensesRecordListAdapter.notifyDataSetChanged();
                        // Counts all loaded expense rows, not only this page's.
                        if (mExpensesRecordList.size() > 0) {
                            // Mirrors the recharge case: the expenses list is shown only while the
                            // expenses tab is current, so a late response does not cover the
                            // recharge tab.
                            expenses_record_srlistview.setVisibility(isRechargeRecordList ? View.GONE : View.VISIBLE);
                            float_no_data_layout.setVisibility(View.GONE);
                        } else {
                            expenses_record_srlistview.setVisibility(View.GONE);
                            float_no_data_layout.setVisibility(View.VISIBLE);
                            float_no_data_tv.setText("暂时还没有消费记录哦");
                        }
                    } catch (JSONException e) {
                        // Any JSON error is shown as no expense records, even when earlier pages
                        // had loaded rows.
                        e.printStackTrace();
                        expenses_record_srlistview.setVisibility(View.GONE);
                        float_no_data_layout.setVisibility(View.VISIBLE);
                        float_no_data_tv.setText("暂时还没有消费记录哦");
                    }
                } else if (mExpensesRecordList.isEmpty()) {
                    expenses_record_srlistview.setVisibility(View.GONE);
                    float_no_data_layout.setVisibility(View.VISIBLE);
                    float_no_data_tv.setText("暂时还没有消费记录哦");
                }

            }
        });
    }
}
