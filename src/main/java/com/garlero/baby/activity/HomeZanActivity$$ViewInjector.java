/*
 * Binds HomeZanActivity's pull-to-refresh list: inject finds the required zanListView in source
 * and stores it on the target, and reset sets the field back to null.
 */
package com.garlero.baby.activity;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class HomeZanActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder,
			final com.garlero.baby.activity.HomeZanActivity target,
			Object source) {
		target.zanListView = (PullToRefreshListView) finder.findRequiredView(source,
				R.id.zanListView, "field 'zanListView'");
	}

	public static void reset(com.garlero.baby.activity.HomeZanActivity target) {
		target.zanListView = null;
	}
}
