/*
 * Binds the activity's pull-to-refresh list: inject looks up the required view with id
 * mPullToRefreshView in source and stores it in the target field, and reset sets that field back
 * to null.
 */
package com.garlero.baby.activity;

import butterknife.ButterKnife;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshVideoListView;

public class TopicVideoListActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final TopicVideoListActivity target, Object source)
    {
        target.mPullToRefreshView = (PullToRefreshVideoListView)finder.findRequiredView(source, R.id.mPullToRefreshView, "field \'mPullToRefreshView\'");
    }

    public static void reset(TopicVideoListActivity target)
    {
        target.mPullToRefreshView = null;
    }
}
