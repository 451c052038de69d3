/*
 * Fills a grid of topics by writing each item's title into its cell's text view. Cells are
 * inflated from item_topic and wrapped in a ViewHolder, whose tvTopic is set by the matching
 * injector.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.vo.ChooseTopicListVo;

import java.util.List;

public class TopicGridViewAdapter extends BaseCustomAdapter<ChooseTopicListVo> {

    public TopicGridViewAdapter(Context context, List<ChooseTopicListVo> data) {
        super(context, data);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    public BaseViewHolder createViewHolder(View v) {
        return new ViewHolder(v);
    }

    /**
     * Points at whichever holder was bound most recently and is replaced on every bindViewHolder
     * call.
     */
    private ViewHolder currentHolder;

    @Override
    public void bindViewHolder(BaseViewHolder holder_, int position) {
        currentHolder = (ViewHolder) holder_;

        ChooseTopicListVo item = getItem(position);
        currentHolder.tvTopic.setText(item.getTitle());
    }

    class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @InjectView(R.id.tv_topic)
        TextView tvTopic;

    }


}
