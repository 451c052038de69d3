/*
 * Binds the views of VideoDetailActivity's layout into its fields. These are the comment list, the
 * keyboard-switch panel with its face and voice containers, the comment input and send controls,
 * the face pager with its dot row, and the voice recording and playback controls. Five of these
 * views also get click listeners that forward to the activity's recording methods. Every lookup
 * uses findRequiredView, so inject needs a source whose view tree already contains all these ids.
 * reset nulls every bound field but leaves the listeners on the views.
 */
package com.garlero.baby.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelRelativeLayout;

import com.garlero.baby.R;
import com.hl.ui.refresh.PullToRefreshListView;

public class VideoDetailActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.garlero.baby.activity.VideoDetailActivity target, Object source) {
        // ButterKnife uses each description string in the error findRequiredView raises when the
        // id is absent from the source.
        target.commentRefreshListView = (PullToRefreshListView) finder.findRequiredView(source, R.id.pull_refresh_listview, "field 'commentRefreshListView'");
        target.mPanelRoot = (KPSwitchPanelRelativeLayout) finder.findRequiredView(source, R.id.panel_root, "field 'mPanelRoot'");
        target.layoutFace = (RelativeLayout) finder.findRequiredView(source, R.id.chat_face_container, "field 'layoutFace'");
        target.layoutVoice = (LinearLayout) finder.findRequiredView(source, R.id.chat_voice_container, "field 'layoutVoice'");
        target.etComment = (EditText) finder.findRequiredView(source, R.id.et_comment, "field 'etComment'");
        target.ivFace = (ImageView) finder.findRequiredView(source, R.id.iv_expression, "field 'ivFace'");
        target.ivVoice = (ImageView) finder.findRequiredView(source, R.id.iv_voice, "field 'ivVoice'");
        target.commentSend = (TextView) finder.findRequiredView(source, R.id.tv_comment_send, "field 'commentSend'");
        target.faceViewPager = (ViewPager) finder.findRequiredView(source, R.id.face_viewpager, "field 'faceViewPager'");
        target.faceDots = (LinearLayout) finder.findRequiredView(source, R.id.face_dots_container, "field 'faceDots'");
        target.rl_recording_layout = (RelativeLayout) finder.findRequiredView(source, R.id.rl_recording_layout, "field 'rl_recording_layout'");
        // A view with a click binding is held in a local View first, so the same object can be
        // cast into its field and also given a listener.
        View iv_recording;
        iv_recording = finder.findRequiredView(source, R.id.iv_recording, "field 'iv_recording' and method 'startRecording'");
        target.iv_recording = (ImageView) iv_recording;
        // Taps on the recording icon call onRecordStart on the target captured when inject ran.
        iv_recording.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p0) {
                target.onRecordStart();
            }
        });
        target.rl_play_layout = (RelativeLayout) finder.findRequiredView(source, R.id.rl_play_layout, "field 'rl_play_layout'");
        target.iv_left = (ImageView) finder.findRequiredView(source, R.id.iv_left, "field 'iv_left'");
        target.tv_time = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
        target.iv_right = (ImageView) finder.findRequiredView(source, R.id.iv_right, "field 'iv_right'");
        View iv_stop_recorder;
        iv_stop_recorder = finder.findRequiredView(source, R.id.iv_stop_recorder, "field 'iv_stop_recorder' and method 'stopRecorder'");
        target.iv_stop_recorder = (ImageView) iv_stop_recorder;
        // Taps on the stop icon call onRecordStop.
        iv_stop_recorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p0) {
                target.onRecordStop();
            }
        });
        View iv_play_icon;
        iv_play_icon = finder.findRequiredView(source, R.id.iv_play_icon, "field 'iv_play_icon' and method 'playRecording'");
        target.iv_play_icon = (ImageView) iv_play_icon;
        // Each tap on the play icon calls onPlayToggle.
        iv_play_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p0) {
                target.onPlayToggle();
            }
        });
        // view_line is stored as a plain View with no cast, so any view type with this id fits.
        target.view_line = finder.findRequiredView(source, R.id.view_line, "field 'view_line'");
        target.ll_bottom = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
        View tv_cancle;
        tv_cancle = finder.findRequiredView(source, R.id.tv_cancle, "field 'tv_cancle' and method 'cancel'");
        target.tv_cancle = (TextView) tv_cancle;
        // Taps on the cancel text call onRecordReset.
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p0) {
                target.onRecordReset();
            }
        });
        View tv_send;
        tv_send = finder.findRequiredView(source, R.id.tv_send, "field 'tv_send' and method 'sendRecording'");
        target.tv_send = (TextView) tv_send;
        // Taps on the send text call onSendVoice.
        tv_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p0) {
                target.onSendVoice();
            }
        });
    }

    /**
     * Clears every field set by inject so the activity stops referencing the views; the click
     * listeners remain attached to the views themselves.
     */
    public static void reset(com.garlero.baby.activity.VideoDetailActivity target) {
        target.commentRefreshListView = null;
        target.mPanelRoot = null;
        target.layoutFace = null;
        target.layoutVoice = null;
        target.etComment = null;
        target.ivFace = null;
        target.ivVoice = null;
        target.commentSend = null;
        target.faceViewPager = null;
        target.faceDots = null;
        target.rl_recording_layout = null;
        target.iv_recording = null;
        target.rl_play_layout = null;
        target.iv_left = null;
        target.tv_time = null;
        target.iv_right = null;
        target.iv_stop_recorder = null;
        target.iv_play_icon = null;
        target.view_line = null;
        target.ll_bottom = null;
        target.tv_cancle = null;
        target.tv_send = null;
    }
}
