/*
 * Shows video drafts in a list, each row with a cover image loaded from the draft's cover path and
 * a time formatted by DateFormat.formatTime. Rows and holders come from BaseCustomAdapter, which
 * calls bindViewHolder on every display.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.vo.VideoDraftVo;
import com.bumptech.glide.Glide;

import java.util.List;

public class DraftBoxListAdapter extends BaseCustomAdapter<VideoDraftVo> {

    public DraftBoxListAdapter(Context context, List<VideoDraftVo> items) {
        super(context, items);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new DraftBoxListAdapter.ViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        DraftBoxListAdapter.ViewHolder currentHolder = (DraftBoxListAdapter.ViewHolder)holder;
        VideoDraftVo draftVo = getItem(position);

        // The placeholder shows until Glide finishes loading the cover, so a recycled row doesn't
        // keep its previous image meanwhile.
        Glide.with(getContext()).load(draftVo.getCoverPath()).placeholder(R.drawable.default_image).into(currentHolder.iv_cover_icon);
        String time = DateFormat.formatTime(Long.valueOf(draftVo.getTime()).longValue());
        currentHolder.tv_time.setText(time);
    }

    @Override
    public int getLayoutId() {
        return R.layout.draft_box_item_layout;
    }

    /**
     * ButterKnife fills these fields in the BaseViewHolder constructor before this constructor's
     * body runs.
     */
    class ViewHolder extends BaseViewHolder{
        @InjectView(R.id.iv_cover_icon)
        ImageView iv_cover_icon;
        @InjectView(R.id.tv_time)
        TextView tv_time;
        public ViewHolder(View view) {
            super(view);
        }
    }
}
