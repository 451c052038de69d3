/*
 * Scans a QR code from the camera preview and returns its text to the caller. The camera opens in
 * onResume and is released in onPause, and preview starts once both the camera and the surface
 * exist, whichever comes last. Each preview start, and each frame that yields no code, arms a
 * one-shot preview callback. That callback's frame is decoded on the worker executor and handed
 * back to the UI thread. A frame with no code arms the callback again, and the first decoded text
 * ends the screen with RESULT_OK.
 */
package com.garlero.baby.qr;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garlero.baby.R;
import com.garlero.baby.activity.BaseActivity;
import com.garlero.baby.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫描二维码：从相机预览帧中识别二维码，识别出的文字以 "captureResult" 返回
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private boolean hasSurface = false;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /**
     * Set once a result is delivered, so decodes still queued or running cannot finish the screen
     * a second time.
     */
    private boolean finished = false;

    /** Frames are decoded one at a time off the main thread. */
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_capture);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the camera fails to open, the screen shows a toast and ends instead of showing a
        // blank preview.
        if (!openCamera()) {
            ToastUtil.showToast(this, getString(R.string.capture_camera_failed));
            finish();
            return;
        }
        // If the surface already exists, as after a pause that kept it, preview starts here;
        // otherwise surfaceCreated starts it.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops frames still waiting to be decoded.
        decodeExecutor.shutdownNow();
    }

    private boolean openCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only when the device lists it among its supported modes.
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The preview size is stored for decode, which needs the frame's width and height to find
        // the luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // Rotation affects only what is displayed; preview frames keep the sensor's orientation,
        // so decode works on the unrotated size.
        camera.setDisplayOrientation(90);
        return true;
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // A one-shot callback delivers a single frame, so frames arrive one at a time instead
            // of at the full preview rate.
            camera.setOneShotPreviewCallback(previewCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera cam) {
            if (data == null) {
                return;
            }
            // The size is copied into finals so the worker uses the values that were current when
            // the frame arrived.
            final int width = previewWidth;
            final int height = previewHeight;
            decodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final String text = decode(data, width, height);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDecoded(text);
                        }
                    });
                }
            });
        }
    };

    /**
     * 识别一帧NV21预览数据（只用亮度平面），识别不出返回null
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // The crop spans the whole frame, and false means no horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            // NotFoundException, ChecksumException or FormatException: no code in this frame.
            return null;
        } finally {
            // reset runs on every path so the reader's state from one frame does not carry into
            // the next.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        if (finished) {
            return;
        }
        if (text == null) {
            // Ask for the next frame while the camera is still open.
            if (camera != null) {
                camera.setOneShotPreviewCallback(previewCallback);
            }
            return;
        }
        finished = true;
        Intent intent = new Intent();
        intent.putExtra("captureResult", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.capture_title);
    }
}
