/*
 * Lists the game's function pages inside the floating menu's first tab. A StringCarrier event
 * starts a server request, and the reply's JSON array refills mData, the list the adapter reads.
 * The view then switches between the list and a no-data message. Tapping a row swaps tab 1 to a
 * FloatWebFragment and posts a WebMessageEvent with that row's title and URL. The fragment must be
 * attached to a FloatActivity before its view is made, because every resource lookup goes through
 * activity.
 */
package com.game.sdk.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.bean.SdkResponseMsgBean;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.module.adapter.FloatFunctionAdapter;
import com.game.sdk.module.event.StringCarrier;
import com.game.sdk.module.event.WebMessageEvent;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab 1 of the floating menu: the game's function pages. It loads them when a StringCarrier
 * arrives; a tapped one opens in FloatWebFragment.
 */
public class FloatFunctionFragment extends Fragment {
    private FloatActivity activity;
    private View view;
    private ListView function_listview;
    private View float_no_data_layout;
    private TextView float_no_data_tv;
    private final List<SdkResponseMsgBean> mData = new ArrayList<>();
    private FloatFunctionAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a FloatActivity can host this fragment: any other context makes this cast throw a
        // ClassCastException.
        activity = (FloatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The event bus is the only shown way the list gets loaded; see onFunctionEvent.
        EventBus.getDefault().register(this);
        // Resources are looked up by name through MResource rather than through R fields, and the
        // same holds for every find call below.
        view = inflater.inflate(MResource.getIdByName(activity, "layout", "float_function_fragment"), null);
        // A clickable root consumes touches on its empty areas, so they do not fall through to
        // views underneath.
        view.setClickable(true);
        ((TextView) find("title_tv")).setText("功能");
        find("float_back").setVisibility(View.GONE);
        float_no_data_layout = find("float_no_data_layout");
        float_no_data_tv = (TextView) find("float_no_data_tv");
        function_listview = (ListView) find("function_listview");
        // The adapter is given mData itself; onFunctionEvent changes that list in place and then
        // notifies the adapter.
        mAdapter = new FloatFunctionAdapter(activity, mData);
        function_listview.setAdapter(mAdapter);
        function_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The position indexes mData directly, which holds because no header views are
                // added to this list.
                SdkResponseMsgBean function = mData.get(position);
                activity.replaceFragment(1, new FloatWebFragment());
                // The new web fragment gets the page to open from this event, which also carries
                // this fragment's name as the sender.
                EventBus.getDefault().post(new WebMessageEvent(function.getPost_title(), function.getUrl(), "FloatFunctionFragment"));
            }
        });
        return view;
    }

    /**
     * Works only once view has been inflated in onCreateView.
     */
    private View find(String id) {
        return view.findViewById(MResource.getIdByName(activity, "id", id));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionEvent(StringCarrier event) {
        // Every event sends a new request, and each reply clears and refills the same list.
        UserApi.requestFunctions(activity, new NetCallBack() {
            @Override
            public void onInitSuccess(SdkResultCode result) {
                // Clearing before parsing makes the list show only this reply. A malformed item
                // ends the loop, but the rows before it are kept: for items [ok, ok, no "url"],
                // two rows are shown.
                mData.clear();
                try {
                    JSONArray list = new JSONArray(result.data);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        SdkResponseMsgBean bean = new SdkResponseMsgBean();
                        bean.setId(item.getInt("id"));
                        bean.setPost_title(item.getString("post_title"));
                        bean.setUrl(item.getString("url"));
                        mData.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
                // With zero rows the no-data message replaces the list; with one or more, null
                // shows the list.
                showList(mData.isEmpty() ? "暂时还没有功能哦" : null);
            }

            @Override
            public void onInitFail(SdkResultCode result) {
                // On failure mData keeps its previous rows, but they are hidden behind the failure
                // message.
                Util.showNetFailToast(activity, "获取功能失败", result);
                showList("获取功能失败");
            }
        });
    }

    /**
     * The list, or the given text where it would be.
     */
    private void showList(String emptyText) {
        // null means there is something to show: the list is visible and the no-data layout is
        // gone. Any text does the opposite.
        function_listview.setVisibility(emptyText == null ? View.VISIBLE : View.GONE);
        float_no_data_layout.setVisibility(emptyText == null ? View.GONE : View.VISIBLE);
        float_no_data_tv.setText(emptyText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
