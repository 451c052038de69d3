/*
 * Adapts ZanListItem entries, for BaseCustomAdapter, into rows that show a round avatar, a
 * nickname and a follow button. The adapter supplies the row layout and creates ViewHolder
 * instances, and bindViewHolder fills each one for a position. Each holder remembers the position
 * it was last bound to, so taps on the avatar or follow button reach the ZanClickListener with
 * that position. The follow button is hidden on the signed-in user's own row, and its background
 * shows whether that user is already followed.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.ZanListItem;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 主页赞过列表适配器
 */
public class HomeZanListAdapter extends BaseCustomAdapter<ZanListItem> {
    /**
     * Bound holder of the current bindViewHolder call; each call overwrites it, and it is only
     * read within that call.
     */
    private ViewHolder currentHolder4;

    public HomeZanListAdapter(Context context, List<ZanListItem> items) {
        super(context, items);
    }

    @Override
    public BaseCustomAdapter.BaseViewHolder createViewHolder(View item) {
        return new ViewHolder(item);
    }

    @Override
    public void bindViewHolder(BaseCustomAdapter.BaseViewHolder holder, int position) {
        currentHolder4 = (ViewHolder) holder;
        // The click methods pass this stored position to the listener, so a recycled holder must
        // get it again on every bind.
        currentHolder4.setPosition(position);
        ZanListItem vo = getItem(position);
        Glide.with(getContext())
                .load(vo.getIconUrl())
                .placeholder(R.drawable.user_head_default)
                .transform(new GlideCircleTransform(getContext()))
                .into(currentHolder4.ivUserIcon);
        currentHolder4.tvUserName.setText(vo.getNickname());

        // With no stored user id the visibility is not touched and stays as the layout or an
        // earlier bind of this recycled view left it.
        if (!TextUtils.isEmpty(PrefManager.getInstance().getUserId())) {
            if (PrefManager.getInstance().getUserId().equals(vo.getBepUserId())) {
                //相同的人  隐藏按钮 是其他人  不隐藏
                currentHolder4.ivAtten.setVisibility(View.GONE);
            } else {
                currentHolder4.ivAtten.setVisibility(View.VISIBLE);
            }
        }

        // Only the exact string "1" counts as followed; null or any other value shows the plain
        // follow image.
        if ("1".equals(vo.getIsFans())) {
            //已经关注
            currentHolder4.ivAtten.setBackgroundResource(R.drawable.iv_already_attention);
        } else {
            currentHolder4.ivAtten.setBackgroundResource(R.drawable.iv_attention);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_zan_list_item;
    }

    class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.ivUserIcon)
        ImageView ivUserIcon;
        @InjectView(R.id.tvUserName)
        TextView tvUserName;
        @InjectView(R.id.iv_attention)
        ImageView ivAtten;

        private int position;
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @OnClick(R.id.iv_attention)
        void onAttentionClick() {
            if (clickListener != null) {
                clickListener.onAttentionClick(position);
            }
        }

        @OnClick(R.id.ivUserIcon)
        void onUserIconClick() {
            if (clickListener != null) {
                clickListener.onUserIconClick(position);
            }
        }
    }

    /**
     * Null until setClickListener runs; both click methods check it, so taps before then do
     * nothing.
     */
    private ZanClickListener clickListener;

    public void setClickListener(ZanClickListener listener) {
        this.clickListener = listener;
    }

    public interface ZanClickListener {
        void onAttentionClick(int position);
        void onUserIconClick(int position);
    }
}
