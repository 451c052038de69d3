/*
 * Adapts HotTopicListItemVo entries, for BaseCustomAdapter, into rows showing a topic title, its
 * video count and up to three square cover images. Each holder sizes its three images once when
 * created, and bindViewHolder loads covers for as many entries as the topic list holds, from one
 * to three, hiding the rest. The position saved at bind time lets the click methods look the item
 * up again and report the topic, or the tapped slot and its article id, to the
 * HotTopicAdapterClickListener.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.vo.HotTopicListItemVo;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 主页热门列表适配器
 */
public class HotTopicListAdapter extends BaseCustomAdapter<HotTopicListItemVo> {
    /**
     * Overwritten with the holder being bound on each bindViewHolder call; the parameter of the
     * same name shadows it there, hence the this. prefix.
     */
    private ViewHolder holder;

    public HotTopicListAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public BaseViewHolder createViewHolder(View item) {
        return new ViewHolder(item);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        this.holder = (ViewHolder) holder;
        this.holder.setPosition(position);
        HotTopicListItemVo vo = getItem(position);
        // Only sizes 1, 2 and 3 load covers; a null list, an empty one or one with more than three
        // entries falls to the last branch and hides all three images.
        if(vo.getTopicList()!=null&&vo.getTopicList().size()==1){
            Glide.with(getContext())
                    .load(vo.getTopicList().get(0).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(this.holder.iv1);
            this.holder.iv1.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the empty slots taking space, so the shown images
            // keep their fixed places.
            this.holder.iv2.setVisibility(View.INVISIBLE);
            this.holder.iv3.setVisibility(View.INVISIBLE);
        }else if(vo.getTopicList()!=null&&vo.getTopicList().size()==2){
            Glide.with(getContext())
                    .load(vo.getTopicList().get(0).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(this.holder.iv1);
            Glide.with(getContext())
                    .load(vo.getTopicList().get(1).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(this.holder.iv2);
            this.holder.iv1.setVisibility(View.VISIBLE);
            this.holder.iv2.setVisibility(View.VISIBLE);
            this.holder.iv3.setVisibility(View.INVISIBLE);
        }else if (vo.getTopicList()!=null && vo.getTopicList().size()==3){
            Glide.with(getContext())
                    .load(vo.getTopicList().get(0).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(this.holder.iv1);
            Glide.with(getContext())
                    .load(vo.getTopicList().get(1).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(this.holder.iv2);
            Glide.with(getContext())
                    .load(vo.getTopicList().get(2).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(this.holder.iv3);
            this.holder.iv1.setVisibility(View.VISIBLE);
            this.holder.iv2.setVisibility(View.VISIBLE);
            this.holder.iv3.setVisibility(View.VISIBLE);
        }else {
            this.holder.iv1.setVisibility(View.INVISIBLE);
            this.holder.iv2.setVisibility(View.INVISIBLE);
            this.holder.iv3.setVisibility(View.INVISIBLE);
        }
        this.holder.tvTopicName.setText(vo.getTitle());
        this.holder.tvTopicNum.setText(vo.getArticleNum()+"个视频");
    }

    @Override
    public int getLayoutId() {
        return R.layout.hot_topic_list_item_layout;
    }

    class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.tvTopicName)
        TextView tvTopicName;

        @InjectView(R.id.tvTopicNum)
        TextView tvTopicNum;

        @InjectView(R.id.iv1)
        ImageView iv1;
        @InjectView(R.id.iv2)
        ImageView iv2;
        @InjectView(R.id.iv3)
        ImageView iv3;

        private int position;
        public ViewHolder(View itemView) {
            super(itemView);

            // Splits the screen width minus dpToPx(24) into three equal squares: on a 1080 px
            // screen where the 24 converts to 72 px, w = 1008 and each image is 336 by 336, each
            // with dpToPx(2) as right margin.
            int w = Utils.getScreenWidth()- PxToDp.dpToPx(getContext(),24);
            int iv_w = w /3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iv_w, iv_w);
            params.rightMargin = PxToDp.dpToPx(getContext(), 2);
            iv1.setLayoutParams(params);
            iv2.setLayoutParams(params);
            iv3.setLayoutParams(params);

        }

        public void setPosition(int position) {
            this.position = position;
        }

        @OnClick(R.id.tvTopicName)
        void onTopicNameClick() {
            if (clickListener != null) {
                clickListener.onTopicClick(position);
            }
        }

        /**
         * iv1 is visible only when the bound topic list held one to three entries, and Android
         * delivers no taps to INVISIBLE views, so get(0) is reached only for such a list.
         */
        @OnClick(R.id.iv1)
        void onVideo1Click() {
            if (clickListener != null)
                clickListener.onVideoClick2(position, 0,getItem(position).getTopicList().get(0).getBepArticleId());

        }

        @OnClick(R.id.iv2)
        void onVideo2Click() {
            // Index 1; this image is visible only when the list held two or three entries at bind
            // time.
            if (clickListener != null)
                clickListener.onVideoClick2(position, 1,getItem(position).getTopicList().get(1).getBepArticleId());

        }

        @OnClick(R.id.iv3)
        void onVideo3Click() {
            // Index 2; reached only when the list held exactly three entries at bind time.
            if (clickListener != null)
                clickListener.onVideoClick2(position, 2,getItem(position).getTopicList().get(2).getBepArticleId());
        }
    }

    private HotTopicAdapterClickListener clickListener;

    public void setClickListener(HotTopicAdapterClickListener listener) {
        this.clickListener = listener;
    }

    public interface HotTopicAdapterClickListener {
        void onTopicClick(int position);

        /**
         * video is the zero-based slot, 0 to 2, and articleId is the getBepArticleId value of the
         * entry in that slot.
         */
        void onVideoClick2(int position,int video,String articleId);
    }
}
