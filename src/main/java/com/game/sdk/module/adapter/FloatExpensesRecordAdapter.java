/*
 * Displays a list of C-coin spending records, one row per SdkResponseRechargeRecordBean, in the
 * float_recharge_record_item layout. The list view asks getCount and getItem about the list passed
 * to the constructor, then getView inflates or reuses a row and fills its four text views from the
 * record at that position. A status of 2 shows as a successful payment in one color, and any other
 * status shows as a failed payment in another color.
 */
package com.game.sdk.module.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.bean.SdkResponseRechargeRecordBean;
import com.game.sdk.utils.DateUtil;
import com.game.sdk.utils.MResource;

import java.util.List;

/**
 * @description C币消费记录 适配器
 */
public class FloatExpensesRecordAdapter extends BaseAdapter {
    /**
     * Used to resolve resource ids by name, to get the inflater and to look up colors.
     */
    private Context mContext;
    /**
     * Kept as passed in, so the count and the rows follow whatever the caller later puts into this
     * list.
     */
    private List<SdkResponseRechargeRecordBean> mData;

    private LayoutInflater inflater;

    public FloatExpensesRecordAdapter(Context context, List<SdkResponseRechargeRecordBean> data) {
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
        // The row id is the position itself, so an id belongs to a place in the list, not to a
        // record.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled row already carries
        // its ViewHolder in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            // Layout and view ids are resolved by name at run time through MResource rather than
            // through generated R constants; with a null parent the root's XML layout params are
            // not applied.
            view = inflater.inflate(MResource.getIdByName(mContext, "layout", "float_recharge_record_item"), null);
            holder = new ViewHolder();
            holder.recharge_type_tv = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "recharge_type_tv"));
            holder.recharge_count_tv = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "recharge_count_tv"));
            holder.recharge_time_tv = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "recharge_time_tv"));
            holder.recharge_status_tv = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "recharge_status_tv"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.recharge_type_tv.setText(mData.get(position).getName());

        // A minus sign is put in front because these rows are spending; for example, a count of 30
        // shows as "-30 C币".
        holder.recharge_count_tv.setText("-" + mData.get(position).getPtb_cnt() + " C币");

        holder.recharge_time_tv.setText(DateUtil.newInstance().getCurrentDateFormatRecord(mData.get(position).getCreate_time()));

        String status = "";

        // Both branches set the text color as well as the text, so a recycled row never keeps the
        // color of the record it showed before.
        if(mData.get(position).getStatus() == 2){
            status = "支付成功";
            holder.recharge_status_tv.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "color_666666")));
        }else {
            status = "支付失败";
            holder.recharge_status_tv.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "color_ff4100")));
        }

        holder.recharge_status_tv.setText(status);
        return view;
    }

    /**
     * Caches the row's four text views and is stored in the row's tag.
     */
    class ViewHolder {
        private TextView recharge_type_tv;

        private TextView recharge_count_tv;

        private TextView recharge_time_tv;

        private TextView recharge_status_tv;
    }

}
