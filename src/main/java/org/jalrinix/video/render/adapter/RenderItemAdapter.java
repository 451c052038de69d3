package org.jalrinix.video.render.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jalrinix.video.render.model.RenderItem;

/**
 * The render items of one list and which of them is selected; subclasses draw the rows.
 */
public abstract class RenderItemAdapter extends BaseAdapter {
    protected Context context;
    private List<RenderItem> data;
    protected int selected = -1;

    public RenderItemAdapter(Context context, List<RenderItem> data) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<RenderItem>();
    }

    public void setData(List<RenderItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Adds the item unless the list holds it already.
     *
     * @return the item's position
     */
    public int addItem(RenderItem item, boolean select) {
        int position = data.indexOf(item);
        if (position < 0) {
            data.add(item);
            position = data.size() - 1;
        }
        if (select) {
            selected = position;
        }
        notifyDataSetChanged();
        return position;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RenderItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
