/*
 * Lists fans: each row shows a circular avatar, the nickname and a follow button whose image
 * reflects mutual following. The follow button is hidden on the logged-in user's own row, found by
 * comparing PrefManager's user id with the item's bep user id. Taps on the avatar or the follow
 * button report the row position, stored at each bind, to the ZanClickListener.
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
import com.garlero.baby.vo.BabyFunsListItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;

public class FunsListAdapter extends BaseCustomAdapter<BabyFunsListItem> {

    /**
     * Set to the last bound holder and not read elsewhere in this class.
     */
    private ViewHolder currentHolder3 ;
    private ZanClickListener zanClickListener;
    public FunsListAdapter(Context context, List<BabyFunsListItem> items) {
        super(context, items);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        currentHolder3 = (ViewHolder)holder;
        currentHolder3.setPosition(position);
        BabyFunsListItem funsListItem = getItem(position);
        // The default head image shows while loading, and GlideCircleTransform is applied to the
        // loaded image.
        Glide.with(getContext()).load(funsListItem.getUserIcon()).placeholder(R.drawable.user_head_default).transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())}).into(currentHolder3.ivUserIcon);

        currentHolder3.tvUserName.setText(funsListItem.getNickname());


        // With no stored user id this block is skipped, so ivAtten keeps its existing visibility,
        // from the layout or from the row this view showed before.
        if(!TextUtils.isEmpty(PrefManager.getInstance().getUserId())){
            if(PrefManager.getInstance().getUserId().equals(funsListItem.getBepUserId())){
                currentHolder3.ivAtten.setVisibility(View.GONE);
            }else {
                currentHolder3.ivAtten.setVisibility(View.VISIBLE);
            }
        }

        // Calling equals on the literal means a null flag shows the not-followed image.
        if("1".equals(funsListItem.getIsMutualConcern())){
            currentHolder3.ivAtten.setBackgroundResource(R.drawable.iv_already_attention);
        }else {
            currentHolder3.ivAtten.setBackgroundResource(R.drawable.iv_attention);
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
         /**
          * Refreshed on each bind so the handlers report the row this recycled view shows now.
          */
         private int position;

        public ViewHolder(View view) {
            super(view);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        //进入用户中心
        @OnClick(R.id.ivUserIcon)
        void goUserCenterActivity(){
            if(zanClickListener!=null){
                zanClickListener.onUserIconClick(position);
            }
        }

        @OnClick(R.id.iv_attention)
        void attenUser(){
            if(zanClickListener!=null){
                zanClickListener.onAttenUser(position);
            }

        }
    }

    /**
     * Handlers check for null first, so clicks are dropped until setZanClickListener is called.
     */
    public interface ZanClickListener{
        void onUserIconClick(int position);
        void onAttenUser(int position);
    }

    public void setZanClickListener(ZanClickListener zanClickListener) {
        this.zanClickListener = zanClickListener;
    }
}
