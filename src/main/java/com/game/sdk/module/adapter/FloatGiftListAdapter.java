/*
 * Lists gifts that can be claimed, showing each gift's title, its content and a claim button whose
 * label and background follow the gift's state. getView picks the state in a fixed order: a gift
 * that already has a code is claimed, otherwise an expired end time means expired, otherwise a
 * remaining count of zero means all given out, and otherwise the gift is claimable. Only the
 * claimable state gets a click listener, which passes isGiftList and the position to the
 * OnFloatGiftListener given to the constructor; that listener handles the claim.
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
import com.game.sdk.utils.StringUtil;
import com.game.sdk.utils.ToastUtil;

import java.util.List;

/**
 * @description 礼包列表 适配器
 */
public class FloatGiftListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SdkResponseGiftBean> mData;

    private LayoutInflater inflater;

    private OnFloatGiftListener onFloatGiftListener;

    /**
     * Passed unchanged to the listener on each claim click; it stays true unless setGiftList
     * changes it.
     */
    public boolean isGiftList = true;

    public boolean isGiftList() {
        return isGiftList;
    }

    public void setGiftList(boolean giftList) {
        isGiftList = giftList;
    }


    public FloatGiftListAdapter(Context context, List<SdkResponseGiftBean> data, OnFloatGiftListener listener) {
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
            view = inflater.inflate(MResource.getIdByName(mContext, "layout", "float_gift_list_item"), null);
            holder = new ViewHolder();
            holder.item_gift_title = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "item_gift_title"));
            holder.item_gift_content = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "item_gift_content"));
            holder.receive_gift_bt = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "receive_gift_bt"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.item_gift_title.setText(mData.get(position).getTitle());

        holder.item_gift_content.setText(mData.get(position).getContent());

        // a recycled row may still carry the click listener of another item
        holder.receive_gift_bt.setOnClickListener(null);

        // The order matters: a gift the user already holds shows as claimed even if it has also
        // expired or run out. For example, code "ABC" with an expired end time and a remaining
        // count of 0 gives "已领取".
        if (!StringUtil.isEmpty(mData.get(position).getCode())) {
            holder.receive_gift_bt.setText("已领取");
            holder.receive_gift_bt.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "float_un_receive_gift"));
        } else if (DateUtil.newInstance().isGiftExpired(mData.get(position).getEnd_time())) {
            holder.receive_gift_bt.setText("已过期");
            holder.receive_gift_bt.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "float_un_receive_gift"));
        } else if (mData.get(position).getRemain() == 0) {
            holder.receive_gift_bt.setText("已领完");
            holder.receive_gift_bt.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "float_un_receive_gift"));
        } else {
            holder.receive_gift_bt.setText("领取");
            // The claimable state uses a selector background, while the three other states share
            // one drawable.
            holder.receive_gift_bt.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "floating_receive_gift_selector_bg"));
            holder.receive_gift_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at click time because the list entry may have gained a code
                    // after the row was bound; in that case a toast says the gift was already
                    // claimed and the listener is not called.
                    if (StringUtil.isEmpty(mData.get(position).getCode())) {
                        onFloatGiftListener.OnFloatGift(isGiftList, position);
                    } else {
                        ToastUtil.getInstance(mContext, "您已领取过该礼包").show();
                    }
                }
            });
        }

        return view;
    }

    class ViewHolder {
        private TextView item_gift_title;

        private TextView item_gift_content;

        private TextView receive_gift_bt;


    }

}
