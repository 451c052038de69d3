/*
 * Supplies the topic row layout and view holder for a list of BaseResponse items. bindViewHolder
 * only casts and keeps the holder, so rows show whatever the layout itself defines.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.vo.BaseResponse;

import java.util.List;

/**
 * Extends the raw BaseCustomAdapter type, so the BaseResponse list is not checked against any item
 * type parameter.
 */
public class FindTopicListAdapter extends BaseCustomAdapter{
    public FindTopicListAdapter(Context context,List<BaseResponse> data){
        super(context,data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_topic_list_item;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }
    private ViewHolder currentHolder;
    @Override
    public void bindViewHolder(BaseViewHolder holder, int i) {
        // No item is read and no view is set here; the last bound holder is the only state that
        // changes.
        currentHolder = (ViewHolder)holder;
    }
    class ViewHolder extends BaseViewHolder{
        @InjectView(R.id.tvTopic)
        TextView tvTopic;
        @InjectView(R.id.view1)
        LinearLayout view1;
        @InjectView(R.id.ivIcon1)
        ImageView ivIcon1;
        @InjectView(R.id.tvName1)
        TextView tvName1;
        @InjectView(R.id.view2)
        LinearLayout view2;
        @InjectView(R.id.ivIcon2)
        ImageView ivIcon2;
        @InjectView(R.id.tvName2)
        TextView tvName2;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
