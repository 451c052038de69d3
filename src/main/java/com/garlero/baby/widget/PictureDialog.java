/*
 * A bottom dialog that lets the user choose between picking from the album and taking a photo.
 * Each choice notifies an optional OnPicturePickerListener and then dismisses the dialog. Cancel
 * only dismisses.
 */
package com.garlero.baby.widget;

import android.content.Context;
import android.os.Bundle;

import butterknife.OnClick;

import com.garlero.baby.R;
import com.garlero.baby.dialog.BottomDialog;

public class PictureDialog extends BottomDialog {

    private OnPicturePickerListener listener;

    public PictureDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing to the base setup.
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置监听器
     */
    public void setListener(OnPicturePickerListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.take_albums)
    void takeAlbum() {
        // With no listener set, choosing an option just closes the dialog.
        if (listener != null) {
            listener.onAlbumPicked();
        }
        dismiss();
    }

    @OnClick(R.id.take_photo)
    void takePhotoes() {
        if (listener != null) {
            listener.onPhotoTaken();
        }
        dismiss();
    }

    @OnClick(R.id.tv_cancel)
    void close() {
        dismiss();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain take_albums, take_photo and tv_cancel, because the injector
        // requires all three.
        return R.layout.choose_pic_pop_layout;
    }

    public interface OnPicturePickerListener {
        /**
         * 相册选图
         */
        void onAlbumPicked();

        /**
         * 拍照
         */
        void onPhotoTaken();
    }
}
