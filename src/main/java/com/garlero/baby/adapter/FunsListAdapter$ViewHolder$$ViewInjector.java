/*
 * Looks up the icon, name and follow views of FunsListAdapter.ViewHolder by id in the row view,
 * then attaches click listeners: the icon calls goUserCenterActivity and the follow button calls
 * attenUser. reset nulls the three fields.
 */
package com.garlero.baby.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class FunsListAdapter$ViewHolder$$ViewInjector {
    /**
     * findRequiredView throws when an id is missing, quoting the field text in its message. target
     * is final so the listeners can capture it.
     */
    public static void inject(ButterKnife.Finder finder, final FunsListAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ivUserIcon, "field 'ivUserIcon' and method 'goUserCenterActivity'");
        target.ivUserIcon = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.goUserCenterActivity();
            }
        });
        target.tvUserName = (TextView) finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
        // The iv_attention id fills the field named ivAtten.
        view = finder.findRequiredView(source, R.id.iv_attention, "field 'ivAtten' and method 'attenUser'");
        target.ivAtten = (ImageView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.attenUser();
            }
        });
    }

    public static void reset(FunsListAdapter.ViewHolder target) {
        target.ivUserIcon = null;
        target.tvUserName = null;
        target.ivAtten = null;
    }
}
