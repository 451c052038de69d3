/*
 * Lists registered users. Each row loads the user's icon with Glide, falling back to a default
 * head image, and shows the nickname and login mobile number. The iv_attention view is bound to
 * the holder but never set by bindViewHolder, so it keeps its layout state.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.vo.RegistedUserItem;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 已注册用户列表
 */
public class InvititionFriendListAdapter extends BaseCustomAdapter<RegistedUserItem> {

    public InvititionFriendListAdapter(Context context, List<RegistedUserItem> data) {
        super(context, data);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Overwritten on every bind, so it only refers to the last bound holder.
     */
    private ViewHolder currentHolder;

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        currentHolder = (ViewHolder) holder;
        RegistedUserItem item = getItem(position);
        // The placeholder shows while the icon loads, so a reused row does not keep the previous
        // user's picture in the meantime.
        Glide.with(getContext())
                .load(item.getIconUrl())
                .placeholder(R.mipmap.user_head_default)
                .into(currentHolder.ivUserIcon);
        currentHolder.tvName.setText(item.getNickname());
        currentHolder.tvPhone.setText(item.getLoginMobile());
    }

    @Override
    public int getLayoutId() {
        return R.layout.invitation_friend_list_item;
    }

    class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.ivUserIcon)
        ImageView ivUserIcon;
        @InjectView(R.id.tvName)
        TextView tvName;
        @InjectView(R.id.tvPhone)
        TextView tvPhone;
        @InjectView(R.id.iv_attention)
        ImageView iv_attention;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
