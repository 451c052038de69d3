/*
 * Fills the seven view fields of FindTopicListAdapter.ViewHolder: a topic label plus two entries,
 * each made of a container, an icon and a name. It finds each required view by ID in source and
 * casts it, and reset sets all seven back to null.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class FindTopicListAdapter$ViewHolder$$ViewInjector {
    /**
     * The casts require view1 and view2 to be LinearLayouts in the layout, and every ID must be
     * present because each lookup is required.
     */
    public static void inject(ButterKnife.Finder finder, final FindTopicListAdapter.ViewHolder target, Object source) {
        target.tvTopic = (TextView) finder.findRequiredView(source, R.id.tvTopic, "field 'tvTopic'");
        target.view1 = (LinearLayout) finder.findRequiredView(source, R.id.view1, "field 'view1'");
        target.ivIcon1 = (ImageView) finder.findRequiredView(source, R.id.ivIcon1, "field 'ivIcon1'");
        target.tvName1 = (TextView) finder.findRequiredView(source, R.id.tvName1, "field 'tvName1'");
        target.view2 = (LinearLayout) finder.findRequiredView(source, R.id.view2, "field 'view2'");
        target.ivIcon2 = (ImageView) finder.findRequiredView(source, R.id.ivIcon2, "field 'ivIcon2'");
        target.tvName2 = (TextView) finder.findRequiredView(source, R.id.tvName2, "field 'tvName2'");
    }

    public static void reset(FindTopicListAdapter.ViewHolder target) {
        target.tvTopic = null;
        target.view1 = null;
        target.ivIcon1 = null;
        target.tvName1 = null;
        target.view2 = null;
        target.ivIcon2 = null;
        target.tvName2 = null;
    }
}
