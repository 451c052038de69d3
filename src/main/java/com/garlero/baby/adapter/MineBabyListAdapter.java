/*
 * Shows the user's babies. Each row has a circular head image, the child's name, and an info line
 * that joins a gender label from Utils.codeToGender with an age text. The age is worked out by
 * parsing the birthday string with DateFormat and formatting it through one shared Date.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.DateFormat;
import com.garlero.baby.utils.Utils;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.MineBabyListItem;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;

public class MineBabyListAdapter extends BaseCustomAdapter<MineBabyListItem> {

    public MineBabyListAdapter(Context context, List<MineBabyListItem> data) {
        super(context, data);
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }
    private ViewHolder currentHolder;
    /**
     * One Date is reused for every row. bindViewHolder sets its time and passes it straight to
     * getAgeText, so its value only matters during that call.
     */
    private Date formatDate = new Date();
    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        currentHolder = (ViewHolder)holder;
        MineBabyListItem item = getItem(position);

        currentHolder.tvBabyName.setText(item.getChildName());

        Glide.with(getContext())
                .load(item.getIconUrl())
                .placeholder(R.mipmap.baby_head_default)
                .transform(new GlideCircleTransform(getContext()))
                .into(currentHolder.ivBabyHead);

        String babyInfoStr = Utils.codeToGender(item.getChildSex());
        // A null or empty birthday skips parsing and appends a fixed zero-age label after one
        // space, instead of the three spaces used before a real age.
        if (!TextUtils.isEmpty(item.getBirthday())) {
            long time = DateFormat.toMillis(item.getBirthday());
            formatDate.setTime(time);
            babyInfoStr = babyInfoStr + "   " + DateFormat.getAgeText(formatDate);
        } else {
            babyInfoStr = babyInfoStr + " " + "0岁";
        }
        currentHolder.tvBabyInfo.setText(babyInfoStr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_baby_list_item;
    }

    class ViewHolder extends BaseViewHolder{
        @InjectView(R.id.iv_baby_head)
        ImageView ivBabyHead;
        @InjectView(R.id.tv_baby_name)
        TextView tvBabyName;
        @InjectView(R.id.tv_baby_info)
        TextView tvBabyInfo;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
