/*
 * Lays out gift cells. Each cell shows the gift's drawable as the icon background, plus its name.
 * A selected gift also gets a visible selection mark and an activated name.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.vo.GiftItemVo;

import java.util.List;

public class VideoDetailGiftAdapter extends BaseCustomAdapter<GiftItemVo> {

    public VideoDetailGiftAdapter(Context context, List<GiftItemVo> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gift;
    }

    @Override
    public BaseViewHolder createViewHolder(View v) {
        return new ViewHolder((v));
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder_, int position) {
        ViewHolder holder = (ViewHolder) holder_;
        holder.setPosition(position);
        GiftItemVo item = getItem(position);

        // The drawable id is applied as the icon's background, not as its image source.
        holder.giftIcon.setBackgroundResource(item.getDrawableId());
        holder.giftName.setText(item.getGiftName());

        // Both branches set the mark and the activated state, so a recycled cell never keeps the
        // look of a previously selected gift. The activated state lets a state-based text color or
        // background on the name differ for the chosen gift.
        if (item.isSelected()){
            holder.giftSelect.setVisibility(View.VISIBLE);
            holder.giftName.setActivated(true);
        }else{
            holder.giftSelect.setVisibility(View.GONE);
            holder.giftName.setActivated(false);
        }

    }

    class ViewHolder extends BaseViewHolder {
        private int position;  // item position

        @InjectView(R.id.iv_gift_icon)
        ImageView giftIcon;

        @InjectView(R.id.tv_gift_name)
        TextView giftName;

        @InjectView(R.id.iv_gift_select)
        ImageView giftSelect;

        public ViewHolder(View view) {
            super(view);
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }
}
