/*
 * Draws each music row as a 48 dp single-line TextView showing the item's name. The row whose
 * position equals the selected index kept by RenderItemAdapter gets an orange background;
 * clearSelection sets that index to -1, so no row matches.
 */
package org.jalrinix.video.render.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.List;

import org.jalrinix.video.render.model.RenderItem;

/**
 * Rows of the music list; the selected track is highlighted.
 */
public class MusicAdapter extends RenderItemAdapter {
    public MusicAdapter(Context context, List<RenderItem> data) {
        super(context, data);
    }

    public void clearSelection() {
        setSelected(-1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a new row gets its size, padding and text
        // style, so the text and background below must be set on every call.
        TextView row = (TextView) convertView;
        if (row == null) {
            // At density 2 the row is 96 px tall with 32 px padding on each side.
            float density = context.getResources().getDisplayMetrics().density;
            row = new TextView(context);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.setTextColor(0xFF333333);
            row.setSingleLine(true);
        }
        row.setText(getItem(position).getName());
        // A reused row may have been the highlighted one, so non-selected rows are reset to
        // transparent explicitly.
        row.setBackgroundColor(position == selected ? 0xFFFF8A00 : Color.TRANSPARENT);
        return row;
    }
}
