/*
 * Adapts a list of CutebabyItem entries for a RecyclerView, each row a card with a round avatar,
 * nickname, follow button and up to three video covers. onCreateViewHolder inflates the row, and
 * the ViewHolder constructor injects its views and fixes card and image sizes from the screen
 * width. onBindViewHolder fills the row and records its position in the holder. Taps reach the
 * HotBabyAdapterClickListener with that position and, for a cover, the slot number and the article
 * id read back from items.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.R;
import com.garlero.baby.utils.PxToDp;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.CutebabyItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class HotUserListAdapter extends RecyclerView.Adapter<HotUserListAdapter.ViewHolder> {
    /**
     * The given list itself is kept; getItemCount treats null as empty, and onBindViewHolder and
     * the click methods index it by position.
     */
    private ArrayList<CutebabyItem> items;
    private Context context;

    public HotUserListAdapter(Context context, ArrayList<CutebabyItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot false leaves adding the row to the RecyclerView, while parent still
        // supplies layout params for the inflated root.
        View view = LayoutInflater.from(context).inflate(R.layout.hot_user_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Must run on every bind, because the click methods look the item up through this stored
        // position.
        holder.setPosition(position);
        CutebabyItem vo = items.get(position);
        Glide.with(context)
                .load(vo.getIconUrl())
                .placeholder(R.drawable.user_head_default)
                .transform(new GlideCircleTransform(context))
                .into(holder.ivUserIcon);
        holder.tvUserName.setText(vo.getNickname());

        // Covers load only for list sizes 1 to 3; null, empty or longer lists hide all three
        // images in the last branch.
        if (vo.getCutebabyVideoList() != null && vo.getCutebabyVideoList().size() == 1) {
            Glide.with(context)
                    .load(vo.getCutebabyVideoList().get(0).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(holder.iv1);
            holder.iv1.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.INVISIBLE);
            holder.iv3.setVisibility(View.INVISIBLE);
        } else if (vo.getCutebabyVideoList() != null && vo.getCutebabyVideoList().size() == 2) {
            Glide.with(context)
                    .load(vo.getCutebabyVideoList().get(0).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(holder.iv1);
            Glide.with(context)
                    .load(vo.getCutebabyVideoList().get(1).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(holder.iv2);
            holder.iv1.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.VISIBLE);
            holder.iv3.setVisibility(View.INVISIBLE);
        } else if (vo.getCutebabyVideoList() != null && vo.getCutebabyVideoList().size() == 3) {
            Glide.with(context)
                    .load(vo.getCutebabyVideoList().get(0).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(holder.iv1);
            Glide.with(context)
                    .load(vo.getCutebabyVideoList().get(1).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(holder.iv2);
            Glide.with(context)
                    .load(vo.getCutebabyVideoList().get(2).getCoverUrl())
                    .placeholder(R.drawable.default_image)
                    .into(holder.iv3);
            holder.iv1.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.VISIBLE);
            holder.iv3.setVisibility(View.VISIBLE);
        } else {
            holder.iv1.setVisibility(View.INVISIBLE);
            holder.iv2.setVisibility(View.INVISIBLE);
            holder.iv3.setVisibility(View.INVISIBLE);
        }
        // Exactly "0" shows the follow image; every other value shows the already-followed image.
        if (vo.getIsFans().equals("0")) {
            //未关注
            holder.iv_attention.setBackgroundResource(R.drawable.iv_attention);
        } else {
            holder.iv_attention.setBackgroundResource(R.drawable.iv_already_attention);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.cvTotal)
        CardView cvTotal;
        @InjectView(R.id.ivUserIcon)
        ImageView ivUserIcon;
        @InjectView(R.id.tvUserName)
        TextView tvUserName;
        @InjectView(R.id.iv_attention)
        ImageView iv_attention;
        @InjectView(R.id.iv1)
        ImageView iv1;
        @InjectView(R.id.iv2)
        ImageView iv2;
        @InjectView(R.id.iv3)
        ImageView iv3;

        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are injected before the sizing code below, which reads iv1 to iv3 and cvTotal.
            ButterKnife.inject(this, itemView);
            //初始化宽度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (Utils.getScreenWidth() / 4.2), (int) (Utils.getScreenWidth() / 4.2));
            params.rightMargin = PxToDp.dpToPx(BaseApplication.getContext(), 2);
            iv1.setLayoutParams(params);
            iv2.setLayoutParams(params);
            iv3.setLayoutParams(params);

            // Integer division runs before the multiply: a 1081 px screen gives 1081 / 4 = 270,
            // times 3 = 810, plus dpToPx(25), so the card is about three quarters of the screen
            // wide and wraps its content in height.
            int w = Utils.getScreenWidth() / 4 * 3+PxToDp.dpToPx(context,25);

            ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
            cvTotal.setLayoutParams(params2);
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

        @OnClick(R.id.iv1)
        void onVideo1Click() {
            // iv1 is visible only when the bound list held one to three entries, and INVISIBLE
            // views take no taps, so get(0) is reached only for such a list.
            if (clickListener != null)
                clickListener.onVideoClick(position, 0, items.get(position).getCutebabyVideoList().get(0).getBepArticleId());

        }

        @OnClick(R.id.iv2)
        void onVideo2Click() {
            // Index 1; this cover is visible only for lists of two or three entries.
            if (clickListener != null)
                clickListener.onVideoClick(position, 1, items.get(position).getCutebabyVideoList().get(1).getBepArticleId());

        }

        @OnClick(R.id.iv3)
        void onVideo3Click() {
            // Index 2; reached only when the list held exactly three entries at bind time.
            if (clickListener != null)
                clickListener.onVideoClick(position, 2, items.get(position).getCutebabyVideoList().get(2).getBepArticleId());
        }
    }

    /**
     * Null until setClickListener runs; every click method checks it, so earlier taps are ignored.
     */
    private HotBabyAdapterClickListener clickListener;

    public void setClickListener(HotBabyAdapterClickListener listener) {
        this.clickListener = listener;
    }

    public interface HotBabyAdapterClickListener {
        void onAttentionClick(int position);

        void onUserIconClick(int position);

        /**
         * video is the zero-based cover slot, 0 to 2, and shortVideoId carries the getBepArticleId
         * value of that entry.
         */
        void onVideoClick(int position, int video, String shortVideoId);
    }
}
