package org.jalrinix.video.render.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.jalrinix.video.render.model.RenderItem;

/**
 * Rows of the music list; the selected track is highlighted.
 */
public class MusicAdapter extends BaseAdapter {
    private Context context;
    private List<RenderItem> data;
    private int selected = -1;

    public MusicAdapter(Context context, List<RenderItem> data) {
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

    public void clearSelection() {
        setSelected(-1);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            float density = context.getResources().getDisplayMetrics().density;
            row = new TextView(context);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.setTextColor(0xFF333333);
            row.setSingleLine(true);
        }
        row.setText(getItem(position).getName());
        row.setBackgroundColor(position == selected ? 0xFFFF8A00 : Color.TRANSPARENT);
        return row;
    }
}
