package org.jalrinix.video.render.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.jalrinix.video.render.model.RenderItem;

/**
 * Theme cells of the horizontal theme list; the selected theme is highlighted.
 */
public class ThemeAdapter extends BaseAdapter {
    private Context context;
    private List<RenderItem> data;
    private int selected = -1;

    public ThemeAdapter(Context context, List<RenderItem> data) {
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
        TextView cell = (TextView) convertView;
        if (cell == null) {
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            cell = new TextView(context);
            cell.setLayoutParams(new ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setSingleLine(true);
        }
        cell.setText(getItem(position).getName());
        cell.setBackgroundColor(position == selected ? 0xFFFF8A00 : 0xFF444444);
        return cell;
    }
}
