/*
 * Adapts a list of SdkResponseMsgBean messages to a list view, and each row of the
 * float_function_list_item layout shows only the message's post title in one text view. Rows are
 * recycled through a ViewHolder kept in the view tag, and the item id is simply the position.
 */
package com.game.sdk.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.bean.SdkResponseMsgBean;
import com.game.sdk.utils.MResource;

import java.util.List;

public class FloatFunctionAdapter extends BaseAdapter {
    private Context mContext;
    private List<SdkResponseMsgBean> mData;

    private LayoutInflater inflater;

    public FloatFunctionAdapter(Context context, List<SdkResponseMsgBean> data) {
        mContext = context;
        mData = data;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A fresh row is inflated and its single text view is cached; a recycled row reuses the
        // cached holder, so each call only needs to set the title.
        if (convertView == null) {
            view = inflater.inflate(MResource.getIdByName(mContext, "layout", "float_function_list_item"), null);
            holder = new ViewHolder();
            holder.item_content_tv = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "item_content_tv"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The title is reset on every call, and that is all a reused row needs because the row
        // holds no other state.
        holder.item_content_tv.setText(mData.get(position).getPost_title());

        return view;
    }

    class ViewHolder {
        private TextView item_content_tv;
    }

}
