/*
 * Shows up to six relationship labels plus a trailing add cell. getCount adds one extra position
 * while fewer than six items exist. bindViewHolder draws that last position as the add cell and
 * every other position from the RelationItem at that index. Each real item is drawn in one of
 * three looks, deletable, passed or not passed, using a background image and text color per state.
 * The adapter uses the raw BaseCustomAdapter type, so items are cast to RelationItem when read.
 */
package com.garlero.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.garlero.baby.R;
import com.garlero.baby.vo.RelationItem;

import java.util.List;

public class RelationShowAdapter extends BaseCustomAdapter{


    /**
     * Set on each bind of a real item to the item just drawn; binding the add cell leaves it
     * unchanged.
     */
    RelationItem currentItem;


    @Override
    public Object getItem(int position) {
        return getRelationItem(position);
    }

    public RelationShowAdapter(Context c, List d) {
        super(c, d);

    }


    @Override
    public int getCount() {
        // With no list at all the grid still has one cell, the add cell.
        if(getItems() == null){
            return 1;
        }
        // Worked numbers: 3 items give 4 cells, 5 give 6, 6 give 6 and 8 give 8, so the add cell
        // disappears once six items exist.
        return ((getItems().size()<6)?getItems().size()+1:getItems().size());
    }

    public RelationItem getRelationItem(int position) {

        return null;
    }


    @Override
    public BaseCustomAdapter<RelationItem>.BaseViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        ViewHolder currentHolder = (ViewHolder) holder;

        // Matches getCount: the add cell is the position equal to the item count, which exists
        // only while fewer than six items are present. With 4 items, position 4 is the add cell
        // and positions 0 to 3 are items.
        if(getItems() == null || (getItems().size()<6&&position==getItems().size())){

            currentHolder.tv_relationname.setText("+添加");
            // Hiding the delete view here keeps a reused row that last showed a deletable item
            // from keeping its delete mark.
            currentHolder.iv_delete.setVisibility(View.GONE);
            currentHolder.tv_relationname.setTextColor(getContext().getResources().getColor(R.color.black));

        }else{

            currentItem = (RelationItem) getItems().get(position);
            currentHolder.tv_relationname.setText(currentItem.getRelationshipName());

            // Delete mode takes precedence over the pass state: the delete view shows and the
            // label turns pink on relation_red, whatever getIsPass returns.
            if(currentItem.isDeleteMode()) {

                currentHolder.iv_delete.setVisibility(View.VISIBLE);
                currentHolder.tv_relationname.setBackgroundResource(R.mipmap.relation_red);
                currentHolder.tv_relationname.setTextColor(getContext().getResources().getColor(R.color.pink));
            }else {


                currentHolder.iv_delete.setVisibility(View.GONE);

                // Only an isPass of exactly 1 draws the label black on relation_hei; any other
                // value, such as 0, draws it gray on relation_hui.
                if (currentItem.getIsPass() == 1) {
                    currentHolder.tv_relationname.setBackgroundResource(R.mipmap.relation_hei);
                    currentHolder.tv_relationname.setTextColor(getContext().getResources().getColor(R.color.black));
                } else {
                    currentHolder.tv_relationname.setBackgroundResource(R.mipmap.relation_hui);
                    currentHolder.tv_relationname.setTextColor(getContext().getResources().getColor(R.color.gray));
                }

            }

        }



    }

    @Override
    public int getLayoutId() {
        return R.layout.relation_show_list_item;
    }

    class ViewHolder extends BaseCustomAdapter<RelationItem>.BaseViewHolder{

        @InjectView(R.id.tv_relationname)
        TextView tv_relationname;
        @InjectView(R.id.iv_delete)
        View iv_delete;
        public ViewHolder(View view) {
            super(view);
        }
    }
}
