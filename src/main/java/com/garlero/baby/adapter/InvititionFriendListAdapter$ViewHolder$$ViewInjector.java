/*
 * Fills the four view fields of InvititionFriendListAdapter.ViewHolder by finding each required
 * view by ID in source and casting it; reset nulls them all.
 */
package com.garlero.baby.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garlero.baby.R;

public class InvititionFriendListAdapter$ViewHolder$$ViewInjector {
    /**
     * findRequiredView is used for every field, so the row layout must contain all four IDs.
     */
    public static void inject(ButterKnife.Finder finder, final InvititionFriendListAdapter.ViewHolder target, Object source) {
        target.ivUserIcon = (ImageView) finder.findRequiredView(source, R.id.ivUserIcon, "field 'ivUserIcon'");
        target.tvName = (TextView) finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvPhone = (TextView) finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone'");
        target.iv_attention = (ImageView) finder.findRequiredView(source, R.id.iv_attention, "field 'iv_attention'");
    }

    public static void reset(InvititionFriendListAdapter.ViewHolder target) {
        target.ivUserIcon = null;
        target.tvName = null;
        target.tvPhone = null;
        target.iv_attention = null;
    }
}
