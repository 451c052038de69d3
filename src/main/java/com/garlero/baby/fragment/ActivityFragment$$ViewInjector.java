/*
 * Binds and unbinds the fragment's pull-to-refresh list: inject looks up the required view by id
 * in source and assigns it, and reset sets the field back to null.
 */
package com.garlero.baby.fragment;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class ActivityFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ActivityFragment target, Object source) {
        target.pullToRefreshListView = (PullToRefreshListView) finder.findRequiredView(source, R.id.pullToRefreshListView,
                "field 'pullToRefreshListView'");
    }

    public static void reset(ActivityFragment target) {
        target.pullToRefreshListView = null;
    }
}
