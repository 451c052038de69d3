/*
 * Adapts a list of ArticleListItem into rows that show a square cover image, a publish time and a
 * delete icon. The base adapter calls createViewHolder and bindViewHolder. Binding tags each
 * delete icon with its row position, and this adapter handles the icon's clicks by passing that
 * position to the OnClickDeleteListener given through setDeleteListener. The delete icon is
 * visible only on rows whose author ID equals the user ID held by PrefManager.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.ArticleListItem;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 宝贝专区：列表
 */
public class BabyCenterListAdapter extends BaseCustomAdapter<ArticleListItem> implements View.OnClickListener {

    /**
     * Overwritten with each holder that is bound, and read only inside bindViewHolder.
     */
    private ViewHolder currentHolder;
    private OnClickDeleteListener deleteListener;

    public BabyCenterListAdapter(Context c, List<ArticleListItem> itemList) {
        super(c, itemList);
    }


    @Override
    public BaseViewHolder createViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        this.currentHolder = (ViewHolder) viewHolder;
        ArticleListItem item = getItem(position);

        currentHolder.ivDelete.setOnClickListener(this);
        // The tag carries the row position that onClick reads back. Setting it on every bind keeps
        // a recycled icon from reporting the row it showed before.
        currentHolder.ivDelete.setTag(position);

        // Visibility is set in both branches, so a recycled row never keeps the icon state of its
        // previous item.
        if (item.getBepUserId().equals(PrefManager.getInstance().getUserId())) {
            currentHolder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            currentHolder.ivDelete.setVisibility(View.GONE);
        }

        // A view not yet attached may have no layout params, so a new set is built. Either way the
        // cover is square: if Utils.getScreenWidth() returns 240, it is 240 by 240.
        ViewGroup.LayoutParams layoutParams = currentHolder.ivCover.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(Utils.getScreenWidth(), Utils.getScreenWidth());
        } else {
            layoutParams.width = Utils.getScreenWidth();
            layoutParams.height = Utils.getScreenWidth();
        }
        currentHolder.ivCover.setLayoutParams(layoutParams);
        // Glide shows the placeholder until the cover URL loads into the view that was just
        // resized.
        Glide.with(getContext()).load(item.getCoverUrl()).placeholder(R.mipmap.default_image).into(currentHolder.ivCover);
        currentHolder.tvCreateTime.setText(item.getPubdate());
    }

    @Override
    public int getLayoutId() {
        return R.layout.baby_center_list_item;
    }

    @Override
    public void onClick(View v) {
        if (deleteListener != null) {
            // The tag set in bindViewHolder is an Integer position. With no listener set, a tap
            // does nothing.
            deleteListener.onDeleteClick((Integer) v.getTag());
        }
    }

    class ViewHolder extends BaseViewHolder {

        @InjectView(R.id.iv_cover)
        ImageView ivCover;
        @InjectView(R.id.iv_delete)
        ImageView ivDelete;
        @InjectView(R.id.tv_create_time)
        TextView tvCreateTime;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives the adapter position of the row whose delete icon was tapped.
     */
    public interface OnClickDeleteListener {
        public void onDeleteClick(int position);
    }

    public OnClickDeleteListener getDeleteListener() {
        return deleteListener;
    }

    public void setDeleteListener(OnClickDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
