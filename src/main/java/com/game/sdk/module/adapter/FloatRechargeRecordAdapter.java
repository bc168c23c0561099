/*
 * Shows recharge history in float_recharge_record_item rows, the same layout the spending list
 * uses. getView builds one of two descriptions for each record. When the C-coin count is zero, it
 * joins name, server and role and shows the money amount; otherwise it names the payment channel
 * and shows the coin count. A status of 2 shows as succeeded and any other status as failed, and
 * each has its own text color.
 */
package com.game.sdk.module.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
 * @description 充值记录 适配器
 */
public class FloatRechargeRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<SdkResponseRechargeRecordBean> mData;

    private LayoutInflater inflater;

    public FloatRechargeRecordAdapter(Context context, List<SdkResponseRechargeRecordBean> data) {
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
        if (convertView == null) {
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

        // Stays empty unless one of the branches below assigns it.
        String type = "";

        // A zero coin count selects the name-server-role form. For example, name "Hero", server
        // "S1" and an empty role give "Hero-S1-", and an amount of 6 shows as "+6".
        if(mData.get(position).getPtb_cnt() == 0){

            // A null or empty part becomes an empty string, so the dashes stay in place and "null"
            // is never printed.
            String name = TextUtils.isEmpty(mData.get(position).getName()) ? "" : mData.get(position).getName();

            String server = TextUtils.isEmpty(mData.get(position).getServer()) ? "" : mData.get(position).getServer();

            String role = TextUtils.isEmpty(mData.get(position).getRole()) ? "" : mData.get(position).getRole();

            type = name + "-" + server + "-" + role;

            holder.recharge_count_tv.setText("+" + mData.get(position).getAmount());

        }else {

            // Only three payway values map to a label; any other value leaves the type empty, so
            // the row shows no type text.
            if(mData.get(position).getPayway().equals("alipay")){
                type = "支付宝充值";
            }else if(mData.get(position).getPayway().equals("syfpay")){
                type = "微信充值";
            }else if(mData.get(position).getPayway().equals("paypal")){
                type = "paypal充值";
            }

            // A coin recharge shows the count with a plus sign; for example, 100 gives "+100 C币".
            holder.recharge_count_tv.setText("+" + mData.get(position).getPtb_cnt() + " C币");
        }

        holder.recharge_type_tv.setText(type);

        holder.recharge_time_tv.setText(DateUtil.newInstance().getCurrentDateFormatRecord(mData.get(position).getCreate_time()));

        String status = "";

        // As in the spending list, the color is set in both branches so that a recycled row does
        // not keep a stale color.
        if(mData.get(position).getStatus() == 2){
            status = "充值成功";
            holder.recharge_status_tv.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "color_666666")));
        }else {
            status = "充值失败";
            holder.recharge_status_tv.setTextColor(ContextCompat.getColor(mContext, MResource.getIdByName(mContext, "color", "color_ff4100")));
        }

        holder.recharge_status_tv.setText(status);
        return view;
    }

    /**
     * Holder cached in the row tag for the four text views of a record row.
     */
    class ViewHolder {
        private TextView recharge_type_tv;

        private TextView recharge_count_tv;

        private TextView recharge_time_tv;

        private TextView recharge_status_tv;
    }

}
