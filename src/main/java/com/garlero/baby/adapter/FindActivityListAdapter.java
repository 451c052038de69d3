/*
 * Shows campaign rows from ActivityListVo items: a full-width image, a title, a body text and a
 * join button. bindViewHolder sizes and loads the image, then sets the button's look from
 * getIsEnd. Only open items get a listener that passes the row index back to the owning
 * ActivityFragment.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.R;
import com.garlero.baby.fragment.ActivityFragment;
import com.garlero.baby.vo.ActivityListVo;
import com.bumptech.glide.Glide;

import java.util.List;

public class FindActivityListAdapter extends BaseCustomAdapter<ActivityListVo> {
    /**
     * Kept so that button taps can call back into the fragment; its context is also passed to the
     * base adapter.
     */
    ActivityFragment fragment;
    public FindActivityListAdapter(ActivityFragment fragment, List<ActivityListVo> data){
        super(fragment.getContext(),data);
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    private ViewHolder currentHolder;
    @Override
    public void bindViewHolder(BaseViewHolder holder, final int i) {
        currentHolder = (ViewHolder)holder;
        // The height is the screen width divided by 1.2, cast down, so a width of 1080 gives 1080
        // × 900. LinearLayout params are used, so the image's parent has to be a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseApplication.screenWidth, (int) (BaseApplication.screenWidth/1.2));
        currentHolder.imageView.setLayoutParams(params);
        Glide.with(getContext())
                .load(getItem(i).getImageUrl())
                .placeholder(R.mipmap.default_bannar_image)
                .into(currentHolder.imageView);
        currentHolder.tvActivityInfo.setText(getItem(i).getActivityContent());
        currentHolder.tvActivityTitle.setText(getItem(i).getActivityTitle());

        // Only the exact string "0" counts as open. A null or any other value is drawn as ended,
        // and putting the constant first avoids a null check.
        if("0".equals(getItem(i).getIsEnd())){
            currentHolder.tvActivityPart.setEnabled(true);
            currentHolder.tvActivityPart.setTextColor(getContext().getResources().getColor(R.color.pink));
            currentHolder.tvActivityPart.setBackgroundResource(R.mipmap.activity_part_bg);
            currentHolder.tvActivityPart.setText("立即参与");
            // A new listener is created on each bind and captures this bind's index i.
            currentHolder.tvActivityPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.onItemClick(i);
                }
            });
        }else{
            // A disabled view does not deliver taps, so a listener left on this reused holder by
            // an earlier open bind does not fire.
            currentHolder.tvActivityPart.setEnabled(false);
            currentHolder.tvActivityPart.setTextColor(getContext().getResources().getColor(R.color.dark_gray));
            currentHolder.tvActivityPart.setBackgroundResource(R.mipmap.activity_part_out_bg);
            currentHolder.tvActivityPart.setText("已过期");
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.find_activity_list_item;
    }

    class ViewHolder extends BaseViewHolder{
        @InjectView(R.id.imageView)
        ImageView imageView;
        @InjectView(R.id.tvActivityTitle)
        TextView tvActivityTitle;
        @InjectView(R.id.tvActivityInfo)
        TextView tvActivityInfo;
        @InjectView(R.id.tvActivityPart)
        TextView tvActivityPart;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
