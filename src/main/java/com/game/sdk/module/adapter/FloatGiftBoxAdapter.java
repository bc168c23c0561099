/*
 * Shows the user's own gifts, with each row giving the gift's title, its redeem window, its code
 * and a copy button. getView fills a new or recycled float_gift_box_item row from the
 * SdkResponseGiftBean at that position. It wires the copy button to put that gift's code on the
 * clipboard through Util.copyToClipboard.
 */
package com.game.sdk.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.bean.SdkResponseGiftBean;
import com.game.sdk.module.interfaceimpl.OnFloatGiftListener;
import com.game.sdk.utils.DateUtil;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.Util;

import java.util.List;

/**
 * @description 我的礼包列表 适配器
 */
public class FloatGiftBoxAdapter extends BaseAdapter {
    private Context mContext;
    private List<SdkResponseGiftBean> mData;

    private LayoutInflater inflater;

    private OnFloatGiftListener onFloatGiftListener;

    public boolean isGiftList = true;

    public boolean isGiftList() {
        return isGiftList;
    }

    public void setGiftList(boolean giftList) {
        isGiftList = giftList;
    }


    public FloatGiftBoxAdapter(Context context, List<SdkResponseGiftBean> data, OnFloatGiftListener listener) {
        mContext = context;
        mData = data;
        onFloatGiftListener = listener;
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
            // A new row is inflated only when there is nothing to recycle; the four text views are
            // found once and cached in the tag.
            view = inflater.inflate(MResource.getIdByName(mContext, "layout", "float_gift_box_item"), null);
            holder = new ViewHolder();
            holder.item_gift_title = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "item_gift_title"));
            holder.item_gift_time = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "item_gift_time"));
            holder.gift_code_tv = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "gift_code_tv"));
            holder.copy_code_tv = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "copy_code_tv"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.item_gift_title.setText(mData.get(position).getTitle());

        // The start and end times each pass through DateUtil's gift date format and are joined as
        // "兑换时间：start至end", which reads as the redeem window from the start to the end.
        holder.item_gift_time.setText("兑换时间：" + DateUtil.newInstance().getDateFormatGift(mData.get(position).getStart_time()) +
                "至" + DateUtil.newInstance().getDateFormatGift(mData.get(position).getEnd_time()));

        holder.gift_code_tv.setText(mData.get(position).getCode());

        // A new listener is set on every call and replaces the one a recycled row held, so the
        // button always copies the code of the position now shown.
        holder.copy_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is read from the list when the user taps, not when the row is bound, so
                // it reflects the list's contents at that moment.
                Util.copyToClipboard(mContext,mData.get(position).getCode());
            }
        });

        return view;
    }

    /**
     * Holder cached in the row tag, holding the four text views that each row fills.
     */
    class ViewHolder {
        private TextView item_gift_title;

        private TextView item_gift_time;

        private TextView gift_code_tv;

        private TextView copy_code_tv;

    }

}
