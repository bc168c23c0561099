/*
 * Shows the floating window's message list. On creation it inflates a layout looked up by name,
 * wires a back button and a ListView backed by mData, and registers with the default EventBus. The
 * list is fetched when a MsgResponseHolder with empty text arrives on the main thread; the fetch
 * callback parses a JSON array into SdkResponseMsgBean items and switches between the list and an
 * empty-state panel. Tapping a row swaps in FloatMessageDetailFragment and posts the tapped bean,
 * while the back button swaps in FloatAccountFragment. The host must be a FloatActivity, because
 * onAttach and both navigation paths cast to it.
 */
package com.game.sdk.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.bean.SdkResponseMsgBean;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.module.adapter.FloatFunctionAdapter;
import com.game.sdk.module.event.MsgResponseHolder;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.StringUtil;
import com.game.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatMessageFragment extends Fragment implements View.OnClickListener{

    protected LayoutInflater inflater;
    private Activity activity;

    private View view;
    private RelativeLayout float_back;
    private TextView title_tv;
    private FloatFunctionAdapter mAdapter;
    private ListView function_listview;
    /**
     * Shared with FloatFunctionAdapter by reference, so changing this list and then calling
     * notifyDataSetChanged is how the adapter sees new rows.
     */
    private List<SdkResponseMsgBean> mData = new ArrayList<>();
    private RelativeLayout float_no_data_layout;
    private TextView float_no_data_tv;
    private String msg_url;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the activity stored in onAttach, which runs before this, instead of the inflater
        // argument; the layout id is resolved by name at runtime through MResource.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registration happens here and removal in onDestroy, so the fragment stays subscribed
        // across view recreation until it is destroyed.
        EventBus.getDefault().register(this);
        view = layoutInflater.inflate(MResource.getIdByName(activity,"layout","float_function_fragment"), null);
        view.setClickable(true);
        initView();
        return view;
    }

    private void getMessageList(){
        // Emptied before the request so a repeated fetch replaces rows rather than appending to
        // them.
        mData.clear();
        UserApi.requestMessages(activity, new NetCallBack() {
            @Override
            public void onInitFail(SdkResultCode result) {
                Util.showNetFailToast(activity,"获取消息失败",result);
                function_listview.setVisibility(View.GONE);
                float_no_data_layout.setVisibility(View.VISIBLE);
                float_no_data_tv.setText("获取消息失败");
            }

            @Override
            public void onInitSuccess(SdkResultCode result) {
                String data = result.data;
                msg_url = StringUtil.nullToEmpty(result.url);
                // A null or empty data string is treated like an empty list and shows the
                // no-messages panel.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SdkResponseMsgBean bean = new SdkResponseMsgBean();
                            // Every key is read with a strict getter, so a missing or mistyped
                            // field throws JSONException. For example, with three objects where
                            // the third lacks id, the first two beans stay in mData, but the catch
                            // below hides the list and skips notifyDataSetChanged.
                            bean.setId(jsonObject.getInt("id"));
                            bean.setApp_id(jsonObject.getInt("app_id"));
                            bean.setPost_modified(jsonObject.getString("post_modified"));
                            bean.setPost_title(jsonObject.getString("post_title"));
                            bean.setPost_excerpt(jsonObject.getString("post_excerpt"));
                            mData.add(bean);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Visibility is chosen after parsing: any row shows the list, and zero
                        // rows shows the empty panel with its text.
                        if(mData.size() > 0){
                            function_listview.setVisibility(View.VISIBLE);
                            float_no_data_layout.setVisibility(View.GONE);
                        }else {
                            function_listview.setVisibility(View.GONE);
                            float_no_data_layout.setVisibility(View.VISIBLE);
                            float_no_data_tv.setText("还没有消息哦");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        function_listview.setVisibility(View.GONE);
                        float_no_data_layout.setVisibility(View.VISIBLE);
                        float_no_data_tv.setText("还没有消息哦");
                    }
                }else{
                    function_listview.setVisibility(View.GONE);
                    float_no_data_layout.setVisibility(View.VISIBLE);
                    float_no_data_tv.setText("还没有消息哦");
                }
            }
        });
    }

    private void initView() {
        float_no_data_layout = (RelativeLayout)view.findViewById(MResource.getIdByName(activity,"id","float_no_data_layout"));
        float_no_data_tv = (TextView)view.findViewById(MResource.getIdByName(activity,"id","float_no_data_tv"));

        title_tv = (TextView)view.findViewById(MResource.getIdByName(activity,"id","title_tv"));
        float_back = (RelativeLayout)view.findViewById(MResource.getIdByName(activity,"id","float_back"));
        title_tv.setText("消息");
        float_back.setVisibility(View.VISIBLE);
        float_back.setOnClickListener(this);
        function_listview = (ListView)view.findViewById(MResource.getIdByName(activity, "id", "function_listview"));
        mAdapter = new FloatFunctionAdapter(activity, mData);
        function_listview.setAdapter(mAdapter);

        function_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((FloatActivity)getActivity()).replaceFragment(0,new FloatMessageDetailFragment());
                EventBus.getDefault().post(new MsgResponseHolder(mData.get(position)));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes attaching to any host other than FloatActivity throw ClassCastException.
        activity = (FloatActivity)context;
    }

    @Override
    public void onClick(View v) {
        // float_back stays null until initView has run, so the null check guards clicks that
        // arrive before that.
        if(float_back != null && v.getId() == float_back.getId()){
            ((FloatActivity)activity).replaceFragment(0,new FloatAccountFragment());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgResponseHolder event){
        // Only holders with empty text trigger a reload, and this is the only caller of
        // getMessageList in this class.
        if(StringUtil.isEmpty(event.getText())){
            getMessageList();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
