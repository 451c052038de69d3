/*
 * Shows skin thumbnails in a list and reports a tap on any skin other than the current one.
 * bindViewHolder loads each thumbnail, records the id of the item whose default flag is 0 and
 * shows a check mark on that row. Each holder keeps its row position, so onSkinClick can look up
 * the tapped item and compare its id with the recorded one before calling the ChangeSkinListener.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.SkinItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class SkinCenterListAdapter extends BaseCustomAdapter<SkinItem> {

    /**
     * Id of the current skin, written only while binding a row whose default flag is 0. Until such
     * a row is bound, the starting "-1" lets a tap on any skin fire the listener. If several rows
     * carry the flag, the one bound last wins.
     */
    private String selectedSkinId = "-1";
    private ChangeSkinListener skinListener;

    public SkinCenterListAdapter(Context context, List<SkinItem> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.draft_box_item_layout;
    }

    @Override
    public BaseViewHolder createViewHolder(View v) {
        return new ViewHolder((v));
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder_, int position) {
        ViewHolder holder = (ViewHolder) holder_;
        // Stored so that the click handler, which runs later, knows which item this recycled row
        // shows.
        holder.setPosition(position);
        SkinItem item = getItem(position);

        Glide.with(getContext()).load(item.getSkinImgUrl()).into(holder.ivThumbnails);

        // 0:选中  1:未选中
        if (item.getDefaultSkin() == 0){// 当是默认皮肤
            this.selectedSkinId = item.getBepSkinbagId(); // 记录选中皮肤ID
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivCheck.setImageResource(R.drawable.psd_no_bg);
        }else {
            // Hidden explicitly because a recycled row may still show the check mark of a previous
            // item.
            holder.ivCheck.setVisibility(View.GONE);
        }
    }

    public void setSkinListener(ChangeSkinListener skinListener) {
        this.skinListener = skinListener;
    }


    class ViewHolder extends BaseViewHolder {
        private int position;  // item position

        public ViewHolder(View view) {
            super(view);
            int itemWidth = ( Utils.getScreenWidth() - PxToDp.dpToPx(getContext(),30)) / 2;

            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.78));
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }


        @InjectView(R.id.iv_skin_thumbnails)
        ImageView ivThumbnails;

        @InjectView(R.id.iv_check)
        ImageView ivCheck;

        @OnClick(R.id.iv_skin_thumbnails)
        void onSkinClick(){
            SkinItem skinItem = getItem(position);
            // Tapping the skin already recorded does nothing. selectedSkinId is not changed here,
            // so a new choice only counts as current after the data is updated and that row is
            // bound again.
            if (!skinItem.getBepSkinbagId().equals(selectedSkinId) ) {
                // With no listener set, the tap is ignored.
                if (skinListener != null) {
                    skinListener.onSkinSelected(skinItem);
                }
            }
        }
    }

    /**
     * 更换皮肤接口
     */
    public interface ChangeSkinListener {
        public void onSkinSelected(SkinItem skinItem);
    }


}
