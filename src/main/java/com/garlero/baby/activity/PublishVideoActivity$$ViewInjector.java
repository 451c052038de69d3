/*
 * Connects a PublishVideoActivity to the views of its layout. inject looks up each view by
 * resource id through the ButterKnife Finder and stores it in the activity's matching field. For
 * five ids it also installs click listeners that forward to the activity's handler methods. reset
 * clears the stored view fields again and leaves the listeners on the views. The string passed
 * with each lookup names the field or method, so a failed lookup can say which binding needed that
 * id.
 */
package com.garlero.baby.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelRelativeLayout;

import com.garlero.baby.R;
import com.garlero.baby.widget.NumberProgress.NumberProgressBar;

public class PublishVideoActivity$$ViewInjector
{
    /**
     * Every lookup uses findRequiredView, so an id absent from source makes the injection fail
     * instead of leaving a field null. source is the object the Finder searches, and target
     * receives both the fields and the handlers.
     */
    public static void inject(final ButterKnife.Finder finder, final PublishVideoActivity target, Object source)
    {
        View view;
        // One view is both the iv_video_image field and the trigger for selectVideoImage, so the
        // same View reference is cast, stored and then given a listener.
        view = finder.findRequiredView(source, R.id.iv_video_image,
                "field 'iv_video_image' and method 'selectVideoImage'");
        target.iv_video_image = (ImageView) view;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is passed through because selectVideoImage takes a View
                // parameter; the other handlers take none.
                target.selectVideoImage(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_publish_video,
                "field 'tvCommit' and method 'commit'");
        target.tvCommit = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.commit();
            }
        });

        // These ids are bound to fields only, with no listener attached.
        target.videoBgImage = (ImageView) finder.findRequiredView(source, R.id.video_bg_image, "field 'videoBgImage'");
        target.etDesc = (EditText) finder.findRequiredView(source, R.id.et_video_description, "field 'etDesc'");
        target.cbShareFriend = (CheckBox) finder.findRequiredView(source, R.id.tv_share_friend, "field 'cbShareFriend'");
        target.cbShareCircle = (CheckBox) finder.findRequiredView(source, R.id.tv_share_circle, "field 'cbShareCircle'");
        target.rlUploadVideoProgress = (RelativeLayout) finder.findRequiredView(source, R.id.rl_upload_video_progress,
                "field 'rlUploadVideoProgress'");
        target.uploadVideoProgress = (NumberProgressBar) finder.findRequiredView(source, R.id.progress_upload_video
                , "field 'uploadVideoProgress'");
        target.mPanelRoot = (KPSwitchFSPanelRelativeLayout) finder.findRequiredView(source, R.id.panel_root,
                "field 'mPanelRoot'");
        target.ivFace = (ImageView) finder.findRequiredView(source, R.id.iv_face, "field 'ivFace'");
        target.faceViewPager = (ViewPager) finder.findRequiredView(source, R.id.face_viewpager, "field 'faceViewPager'");
        target.faceDots = (LinearLayout) finder.findRequiredView(source, R.id.face_dots_container, "field 'faceDots'");
        // The back, topic and draft views get listeners only; their View objects are not stored on
        // the activity.
        finder.findRequiredView(source, R.id.iv_back, "method 'back'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.back();
            }
        });
        finder.findRequiredView(source, R.id.tv_topic, "method 'selectTopic'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.selectTopic();
            }
        });
        finder.findRequiredView(source, R.id.tv_save_draft, "method 'saveDraft'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.saveDraft();
            }
        });
    }

    /**
     * Nulls only the twelve fields set in inject; the listeners already installed on the views
     * stay in place.
     */
    public static void reset(PublishVideoActivity target)
    {
        target.iv_video_image = null;
        target.tvCommit = null;
        target.videoBgImage = null;
        target.etDesc = null;
        target.cbShareFriend = null;
        target.cbShareCircle = null;
        target.rlUploadVideoProgress = null;
        target.uploadVideoProgress = null;
        target.mPanelRoot = null;
        target.ivFace = null;
        target.faceViewPager = null;
        target.faceDots = null;
    }
}
