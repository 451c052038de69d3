/*
 * Shows notice-message rows: each row has a round avatar, nickname, formatted publish time and the
 * notice text. createViewHolder wraps a row view in ViewHolder, and bindViewHolder fills it from
 * the item at that position. Rows have no click handlers, so no position is stored in the holder.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.MsgNewsItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

public class MsgNewsListAdapter extends BaseCustomAdapter<MsgNewsItem> {

    public MsgNewsListAdapter(Context context, List<MsgNewsItem> datas) {
        super(context, datas);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        // Fields are overwritten on every bind, so a reused holder shows only the current item.
        MsgNewsItem myClickItem = getItem(position);
        // Shows the default head image until the icon loads, then crops it to a circle.
        Glide.with(getContext())
                .load(myClickItem.getIconUrl())
                .placeholder(R.drawable.user_head_default)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())})
                .into(myHolder.iv_user_headicon);
        myHolder.tv_user_name.setText(myClickItem.getNickname());
        myHolder.tv_time.setText(DateFormat.formatTime(myClickItem.getPubTime()));
        myHolder.tv_content.setText(myClickItem.getNoticeContent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_news_list_item;
    }

    /**
     * Only holds the four injected views.
     */
    class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.iv_user_headicon)
        ImageView iv_user_headicon;
        @InjectView(R.id.tv_user_name)
        TextView tv_user_name;
        @InjectView(R.id.tv_time)
        TextView tv_time;
        @InjectView(R.id.tv_content)
        TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

}
