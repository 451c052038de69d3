/*
 * Adapts ChildFamilyItem entries into rows with a child's round avatar, name and a grid of family
 * relations, and turns taps on that grid into invite and delete actions. Each bind gives the grid
 * its own RelationShowAdapter over the child's family list, tags the grid with the row position
 * and registers this adapter for its clicks and long clicks. A long click flags a relation for
 * deletion. A later click on a flagged relation asks ChildFamilyListActivity to delete it, while a
 * click on the cell past the last relation, when fewer than six exist, asks it to invite one.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.PrefManager;
import com.garlero.baby.R;
import com.garlero.baby.activity.ChildFamilyListActivity;
import com.garlero.baby.utils.ToastUtil;
import com.garlero.baby.utils.glider.GlideCircleTransform;
import com.garlero.baby.vo.ChildFamilyItem;
import com.garlero.baby.vo.RelationItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class ChildFamliyListAdapter extends BaseCustomAdapter<ChildFamilyItem> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    private ChildFamilyListActivity activity;

    public ChildFamliyListAdapter(Context c, List<ChildFamilyItem> itemList) {
        super(c, itemList);
        // The cast throws ClassCastException for any other context type. The click handlers later
        // call inviteRelation and deleteRelation on this activity.
        activity = (ChildFamilyListActivity) c;
    }

    @Override
    public BaseViewHolder createViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, int position) {

        ViewHolder holder = (ViewHolder) viewHolder;
        ChildFamilyItem item = getItem(position);
        holder.tv_childname.setText(item.getChildName());

        Glide
                .with(getContext())
                .load(item.getIconUrl())
                .transform(new GlideCircleTransform(activity))
                .placeholder(R.mipmap.baby_head_default)
                .into(holder.ivUserIcon);

        // A fresh grid adapter is built on every bind, so after notifyDataSetChanged each grid
        // reflects the current state of its relation items.
        RelationShowAdapter relationShowAdapter = new RelationShowAdapter(getContext(), getItem(position).getFamilyList());
        holder.gv_relation.setAdapter(relationShowAdapter);
        // The grid's tag is the outer row position. Both click handlers read it back with getTag
        // to find which child the tapped relation belongs to.
        holder.gv_relation.setTag(position);

        holder.gv_relation.setOnItemLongClickListener(this);
        holder.gv_relation.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.child_family_list_item;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int itemPos = (int) parent.getTag();
        ChildFamilyItem item = getItems().get(itemPos);
        List<RelationItem> relationItems = item.getFamilyList();
        // This tests for the extra cell: with fewer than six relations, the position equal to the
        // list size is the slot after the last relation. For example, with 4 relations, position 4
        // is that slot. A long click there does nothing.
        if (relationItems.size() < 6 && position == relationItems.size()) {
        } else {
            RelationItem relationItem = relationItems.get(position);
            // Only a relation that is not yet in delete mode reacts. If its user ID is the current
            // user's, a toast refuses the deletion instead of flagging it.
            if (!relationItem.isDeleteMode())
            {
                //设置当前不能删除本人
                if (relationItem.getBepUserId().equals(PrefManager.getInstance().getUserId()))
                    ToastUtil.showToast(getContext(), "无法删除该关系");
                else {
                    // The flag is known to be false here, so this sets it to true.
                    // notifyDataSetChanged rebinds the rows so the grid shows the change, and
                    // returning true consumes the press so no plain click follows.
                    relationItem.setIsDeleteMode(!relationItem.isDeleteMode());
                    notifyDataSetChanged();
                    return true;
                }
            }
        }


        // Reached for the extra cell, for a relation already in delete mode and for the current
        // user's own relation, leaving the press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int itemPos = (int) parent.getTag();
        ChildFamilyItem item = getItems().get(itemPos);
        List<RelationItem> relationItems = item.getFamilyList();
        // This is the same extra-cell test as in onItemLongClick. For example, with 5 relations, a
        // tap at position 5 calls inviteRelation(itemPos, 5).
        if (relationItems.size() < 6 && position == relationItems.size()) {
            activity.inviteRelation(itemPos, position);
        } else {
            //是否处于删除模式
            RelationItem relationItem = relationItems.get(position);
            // Taps on relations that are not in delete mode are ignored, so a deletion always
            // needs a long click first.
            if (relationItem.isDeleteMode()) {
                activity.deleteRelation(itemPos, position);
            }
        }
    }

    class ViewHolder extends BaseViewHolder {

        @InjectView(R.id.ivUserIcon)
        ImageView ivUserIcon;
        @InjectView(R.id.tv_childname)
        TextView tv_childname;
        @InjectView(R.id.gv_relation)
        GridView gv_relation;

        public ViewHolder(View view) {
            super(view);
        }
    }

}
