/*
 * Shows invitations, one row per InviteListItem, each with the inviter's circular avatar, a
 * sentence naming the child, and refuse and accept buttons. bindViewHolder stores the row position
 * in the holder and tags both buttons with that holder. The adapter itself is the click listener
 * for every button, and onClick reads the tag back to report the row's position to the
 * onClickInviteListener given to setListener. Clicks are dropped while no listener is set.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.InviteListItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class MsgInviteListAdapter extends BaseCustomAdapter<InviteListItem> implements View.OnClickListener{

    /**
     * Holds only the holder bound most recently; onClick does not use it and reads the clicked
     * row's holder from the view tag instead.
     */
    private ViewHolder currentHolder;
    private onClickInviteListener listener;

    public MsgInviteListAdapter(Context c, List<InviteListItem> d) {
        super(c, d);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        currentHolder = (ViewHolder) holder;
        // The position is written on every bind because a reused holder may now show a different
        // row; onClick reports whatever this field holds at click time.
        currentHolder.position=position;
        InviteListItem item = getItem(position);


        Glide.with(getContext())
                .load(item.getIconUrl())
                .placeholder(R.mipmap.user_head_default)
                .transform(new GlideCircleTransform(getContext()))
                .into(currentHolder.ivUserHead);

        // The child name is HTML-escaped before being wrapped in the font tag, so a name like A&B
        // becomes A&amp;B and shows as text instead of changing the markup. String.valueOf turns a
        // null name into the text null.
        String text="<font color='#FF8180'>"+TextUtils.htmlEncode(String.valueOf(item.getChildName()))+"</font>" + "邀请你成为亲友团";
        currentHolder.tvContent.setText(Html.fromHtml(text));

        // Listener and tag are set on each bind so the tag always points at the holder now showing
        // this row, even when the views were reused.
        currentHolder.tvInvite.setOnClickListener(this);
        currentHolder.tvOk.setOnClickListener(this);
        currentHolder.tvInvite.setTag(currentHolder);
        currentHolder.tvOk.setTag(currentHolder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_invite_list_item;
    }


    @Override
    public void onClick(View v) {

        // 取被点击行的holder
        ViewHolder tag = (ViewHolder) v.getTag();

        // Buttons are told apart by resource id; a click on any other view that reaches this
        // listener falls through with no effect.
        switch (v.getId()){

            case R.id.tv_invite_refuse:
                if(listener != null){
                    listener.onRefuse(tag.position);
                }
                break;
            case R.id.tv_invite_ok:
                if(listener != null){
                    listener.onAccept(tag.position);
                }
                break;
        }
    }

    class ViewHolder extends BaseViewHolder{
        public int position;
        @InjectView(R.id.iv_invite_user_head)
        ImageView ivUserHead;
        @InjectView(R.id.iv_invite_content)
        TextView tvContent;
        @InjectView(R.id.tv_invite_refuse)
        TextView tvInvite;
        @InjectView(R.id.tv_invite_ok)
        TextView tvOk;
        public ViewHolder(View view) {
            super(view);
        }
    }

    //接口设计
    public interface onClickInviteListener{
        /**
         * Receives the adapter position of the row whose refuse button was pressed.
         */
        void onRefuse(int position);
        /**
         * Receives the adapter position of the row whose accept button was pressed.
         */
        void onAccept(int position);
    }

    public onClickInviteListener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; passing null makes onClick ignore button presses.
     */
    public void setListener(onClickInviteListener listener) {
        this.listener = listener;
    }
}
