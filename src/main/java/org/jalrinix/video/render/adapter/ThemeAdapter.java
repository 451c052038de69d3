/*
 * Draws each theme as a 72 dp wide, full-height TextView with centred white text. The cell whose
 * position equals the selected index kept by RenderItemAdapter turns orange, and the others stay
 * dark grey.
 */
package org.jalrinix.video.render.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.jalrinix.video.render.model.RenderItem;

/**
 * Theme cells of the horizontal theme list; the selected theme is highlighted.
 */
public class ThemeAdapter extends RenderItemAdapter {
    public ThemeAdapter(Context context, List<RenderItem> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            // At density 3 the cell is 216 px wide; HorizontalListView measures a positive params
            // width exactly.
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            cell = new TextView(context);
            cell.setLayoutParams(new ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setSingleLine(true);
        }
        // Set on every call because a reused cell may have shown another theme or selection state.
        cell.setText(getItem(position).getName());
        cell.setBackgroundColor(position == selected ? 0xFFFF8A00 : 0xFF444444);
        return cell;
    }
}
