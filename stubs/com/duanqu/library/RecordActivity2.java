package com.duanqu.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duanqu.library.engine.session.VideoSessionClientFactory;
import com.garlero.baby.activity.PublishVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the QuPai recorder (com.duanqu.library), a vendor recording device that is not served.
 * Its record button writes a small placeholder mp4 (container boxes only, no tracks) and a
 * one-colour cover image under the app's files dir, and hands them on to PublishVideoActivity with
 * the extras that screen reads: videoPath, coverList and uploadType.
 */
public class RecordActivity2 extends Activity {

    /** Upload channel handed to the publish screen: the app uploads through Qiniu. */
    public static final String UPLOAD_TYPE = "qiniu";


    /**
     * Builds the intent that opens the recorder.
     */
    public static class Request {
        private final Bundle extras;

        /**
         * @param factory session client factory of the vendor engine; the stand-in needs none
         * @param extras  extra values put on the intent, may be null
         */
        public Request(VideoSessionClientFactory factory, Bundle extras) {
            this.extras = extras;
        }

        public Intent toIntent(Context context) {
            Intent intent = new Intent(context, RecordActivity2.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        TextView tvHint = new TextView(this);
        tvHint.setText("录制将生成示例视频");
        tvHint.setTextColor(Color.WHITE);
        root.addView(tvHint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button btnRecord = new Button(this);
        btnRecord.setText("录制");
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File video = newFile(".mp4");
                    writePlaceholderVideo(video);
                    publish(video);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = 60;
        root.addView(btnRecord, params);
        setContentView(root);
    }

    /**
     * Starts the publish screen with the video and its cover, then closes the recorder.
     */
    private void publish(File video) throws IOException {
        Bitmap frame = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(0xF4, 0x8F, 0xB1));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(240, 240, 120, paint);
        File cover = new File(video.getParentFile(), video.getName().replace(".mp4", ".jpg"));
        OutputStream out = new FileOutputStream(cover);
        try {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        Intent intent = new Intent(this, PublishVideoActivity.class);
        intent.putExtra("videoPath", video.getAbsolutePath());
        intent.putExtra("coverList", new String[]{cover.getAbsolutePath()});
        intent.putExtra("uploadType", UPLOAD_TYPE);
        startActivity(intent);
        finish();
    }

    private File newFile(String suffix) {
        File dir = new File(getFilesDir(), "record");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    /**
     * Writes an mp4 holding only the ftyp and moov (mvhd) boxes: a valid container without tracks.
     */
    private void writePlaceholderVideo(File file) throws IOException {
        byte[] data = new byte[24 + 116];
        int p = 0;
        p = putInt(data, p, 24);
        p = putType(data, p, "ftyp");
        p = putType(data, p, "isom");
        p = putInt(data, p, 0x200);
        p = putType(data, p, "isom");
        p = putType(data, p, "mp41");
        p = putInt(data, p, 116);
        p = putType(data, p, "moov");
        p = putInt(data, p, 108);
        p = putType(data, p, "mvhd");
        p += 12;                      // version/flags, creation and modification time
        p = putInt(data, p, 1000);    // timescale
        p = putInt(data, p, 0);       // duration
        p = putInt(data, p, 0x00010000); // rate 1.0
        data[p] = 0x01;               // volume 1.0
        p += 2 + 10;                  // volume and reserved
        p = putInt(data, p, 0x00010000); // unity matrix
        p += 12;
        p = putInt(data, p, 0x00010000);
        p += 12;
        p = putInt(data, p, 0x40000000);
        p += 24;                      // pre-defined
        putInt(data, p, 1);           // next track id
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static int putInt(byte[] data, int p, int value) {
        data[p] = (byte) (value >>> 24);
        data[p + 1] = (byte) (value >>> 16);
        data[p + 2] = (byte) (value >>> 8);
        data[p + 3] = (byte) value;
        return p + 4;
    }

    private static int putType(byte[] data, int p, String type) {
        for (int i = 0; i < 4; i++) {
            data[p + i] = (byte) type.charAt(i);
        }
        return p + 4;
    }
}
