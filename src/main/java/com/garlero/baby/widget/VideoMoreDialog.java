/*
 * Bottom sheet of the video player's extra actions: two share targets, report and cancel. Each
 * click handler, bound by the generated injector, forwards to an optional listener and then
 * dismisses the dialog.
 */
package com.garlero.baby.widget;

import android.content.Context;
import android.os.Bundle;

import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.dialog.BottomDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 视频播放界面中的更多界面
 */
public class VideoMoreDialog extends BottomDialog {
    /**
     * May be null; every handler checks it, so the dialog still closes when no listener is set.
     */
    private onMoreListener listener;

    public VideoMoreDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMoreListener(onMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Handlers are package-private so the injector classes in this package can call them.
     */
    @OnClick(R.id.tv_share_friend)
    void onShareWeixinClick() {
        if (listener != null) {
            listener.onShare(SHARE_MEDIA.WEIXIN);
        }
        dismiss();
    }

    @OnClick(R.id.tv_share_circle)
    void onShareCircleClick() {
        if (listener != null) {
            listener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        dismiss();
    }

    @OnClick(R.id.tv_report)
    void onReportClick() {
        if (listener != null) {
            listener.onReport();
        }
        dismiss();
    }


    @OnClick(R.id.tv_cancel)
    void onCancelClick() {
        dismiss();
    }

    /**
     * The layout must contain all four IDs the injector requires.
     */
    @Override
    public int getLayoutId() {
        return R.layout.video_more_dialog;
    }

    public interface onMoreListener {
        void onShare(SHARE_MEDIA platform);

        void onReport();
    }
}
