/*
 * Shows a set of chosen images and draws the checked one larger, with a framed background.
 * bindViewHolder reloads an image only when its path differs from the one remembered in the view's
 * tag. Every cell is then sized from the screen width on each bind.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.LogUtil;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.SelectImageVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class VideoImageListAdapter extends BaseCustomAdapter<SelectImageVo> {

    public VideoImageListAdapter(Context context, List<SelectImageVo> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_image_list_item;
    }

    @Override
    public BaseViewHolder createViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder_, int position) {
        ViewHolder holder = (ViewHolder) holder_;
        SelectImageVo item = getItem(position);

        // The tag holds the path last loaded into this view, so a rebind with the same path skips
        // Glide and the image is not reloaded. Disk caching is turned off for these loads.
        String imageUrl = (String) holder.ivVideoImage.getTag();
        if(!item.getImagePath().equals(imageUrl)){
            Glide.with(getContext()).load(item.getImagePath()).diskCacheStrategy( DiskCacheStrategy.NONE).into(holder.ivVideoImage);
        }

        holder.ivVideoImage.setTag(item.getImagePath());

        // Example at 1080 px wide and density 3: space is 18 px and p is 3 px, so after truncation
        // w = 1062 / 5.6 = 189 px and nw = 1062 / 5.5 + 28 = 221 px.
        int space = PxToDp.dpToPx(getContext(),6);
        int p = PxToDp.dpToPx(getContext(),1);

        int w = (int) ((Utils.getScreenWidth() - space)/5.6);
        int nw = (int) ((Utils.getScreenWidth() - space)/5.5 + 28.00);

        // Checked cells use the larger square nw and a 1 dp padding that leaves bg_select_image
        // showing around the picture. Unchecked cells use w with no padding, and resource 0
        // removes the background so a recycled cell loses the frame.
        if(item.isCheck()){

            RelativeLayout.LayoutParams iconP = new RelativeLayout.LayoutParams(nw, nw);
            iconP.leftMargin = p;
            iconP.addRule(RelativeLayout.CENTER_VERTICAL);


            holder.ivVideoImage.setLayoutParams(iconP);
            holder.ivVideoImage.setPadding(p,p,p,p);
            holder.ivVideoImage.setBackgroundResource(R.drawable.bg_select_image);
        }else{

            RelativeLayout.LayoutParams iconP = new RelativeLayout.LayoutParams(w, w);
            iconP.leftMargin = p;
            iconP.addRule(RelativeLayout.CENTER_VERTICAL);

            holder.ivVideoImage.setLayoutParams(iconP);
            holder.ivVideoImage.setPadding(0,0,0,0);
            holder.ivVideoImage.setBackgroundResource(0);
        }
        LogUtil.debug("getView", "item.isCheck()==" +item.isCheck());
    }



    class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @InjectView(R.id.iv_video_image)
        ImageView ivVideoImage;

    }
}
