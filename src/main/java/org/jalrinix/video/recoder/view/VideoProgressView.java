/*
 * Draws a recording progress bar on its own surface from a background thread. setConfig must run
 * first: it derives the pixels-per-unit scale from the screen width and the maximum duration,
 * builds the paints, registers the surface callback and sets ready. surfaceCreated starts a loop
 * that calls drawFrame about every 40 ms until surfaceDestroyed stops and joins it. The recorder's
 * thread appends cumulative segment end times with addTimestamp and switches the state with
 * setCurrentState, while the draw thread reads them. The state decides whether a live segment
 * grows, the last segment is highlighted for deletion, or the last segment is removed.
 */
package org.jalrinix.video.recoder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jalrinix.video.recoder.conf.RecorderConfig;

public class VideoProgressView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private RecorderConfig config;
    // 背景
    private Paint backgroundPaint;
    // 已录制段
    private Paint recordedPaint;
    // 光标
    private Paint cursorPaint;
    // 标记
    private Paint markPaint;
    // 段之间的分隔
    private Paint separatorPaint;
    // 回删区域
    private Paint backspacePaint;

    private DisplayMetrics displayMetrics;

    private int screenWidth;
    private int viewHeight;

    /**
     * Set in setConfig so the maximum duration fills the screen width: 1080 px over 15000 gives
     * 0.072.
     */
    private float pixelsPerMs;

    // 光标闪烁参数
    private boolean cursorVisible = true;
    /**
     * Zero means the cursor has not blinked yet, so the first frame toggles it at once.
     */
    private long lastBlinkTime;

    // 当前段结束位置
    private float segmentEndX = 0;
    // 当前段宽度
    private float pendingWidth = 0;
    // 上一段开始时间，录制完毕时间
    private long  previousTime = 0, lastTime = 0;

    // 绘制线程控制
    private volatile boolean running = false;
    private volatile RecordState currentState = RecordState.PAUSE;
    /**
     * drawFrame uses this to add only the time elapsed since the previous frame to pendingWidth.
     */
    private long lastFrameTime;
    // 光标宽度
    private float cursorWidth = 3;
    // 标记宽度
    private float markWidth = 5;
    // 分隔条宽度
    private float separatorWidth = 2;

    // 时间戳列表
    private List<Integer> timestamps = Collections.synchronizedList(new LinkedList<Integer>());

    public enum RecordState {
        START(1), PAUSE(2), BACKSPACE(3), DELETE(4);
        private int code;

        RecordState(int code) {
            this.code = code;
        }
    }


    private Context context;
    private Canvas canvas = null;
    private Thread drawThread = null;
    private SurfaceHolder surfaceHolder = null;
    /**
     * 组件是否准备好
     */
    private boolean ready = false;

    public VideoProgressView(Context context) {
        super(context);
        this.context = context;
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Lets drawFrame skip a frame while another one has not finished.
     */
    boolean drawing = false;

    private void drawFrame() {
        if (!ready)
            return;
        if (drawing) return;
        try {
            // lockCanvas may return null; every draw call checks canvas, but the positions are
            // still worked out.
            canvas = surfaceHolder.lockCanvas();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        drawing = true;
        viewHeight = getMeasuredHeight();

        // 清空画布并绘制背景
        if (null != canvas) {
            canvas.drawRect(0, 0, screenWidth, viewHeight, backgroundPaint);
        }
        long currentTime = System.currentTimeMillis();

        // 绘制所有不同时段的时间戳标记

        segmentEndX = 0;

        if (!timestamps.isEmpty()) {
            // Iterating a synchronized list needs a manual lock on the list, so adds and removals
            // from other threads wait until the loop ends.
            synchronized (timestamps) {
                Iterator<Integer> iterator = timestamps.iterator();
                long startTime = 0;
                while (iterator.hasNext()) {
                    // Each entry is a cumulative end time, so a segment's width comes from the gap
                    // to the previous entry; with [2000, 5000], 0.072 and a 2 px separator, the
                    // segments span 0-144 and 146-362, and segmentEndX ends at 364.
                    previousTime = startTime;
                    long timestamp = iterator.next();
                    // 绘制当前段
                    lastTime = timestamp;
                    float segmentStartX = segmentEndX;
                    segmentEndX += (timestamp - startTime) * pixelsPerMs;

                    if (null != canvas) {
                        canvas.drawRect(segmentStartX, 0, segmentEndX, viewHeight, recordedPaint);
                        // 绘制分隔条
                        canvas.drawRect(segmentEndX, 0, segmentEndX + separatorWidth, viewHeight, separatorPaint);
                    }
                    segmentEndX += separatorWidth;
                    // 更新起始点
                    startTime = timestamp;
                }
            }

        }

        // 绘制标记
        boolean showMark;
        synchronized (timestamps) {
            // The minimum-duration mark is hidden only once the last end time passes the maximum
            // duration.
            showMark = timestamps.isEmpty() || timestamps.get(timestamps.size() - 1) <= config.getMaxDuration();
        }
        if (showMark) {
            // With a minimum of 3000 and 0.072, the mark starts at 216 px.
            float markX = config.getMinDuration() * pixelsPerMs;
            if (null != canvas)
                canvas.drawRect(markX, 0, markX + markWidth, viewHeight, markPaint);
        }

        if (currentState == RecordState.BACKSPACE) {
            // previousTime and lastTime bound the last segment after the loop; in the example, 364
            // - 3000*0.072 gives a highlight from 148 to 364, covering that segment and its
            // separator.
            float delete = segmentEndX - (lastTime - previousTime) * pixelsPerMs;
            float deleteUpX = segmentEndX;
            if (null != canvas)
                canvas.drawRect(delete, 0, deleteUpX, viewHeight, backspacePaint);
        }
        if (currentState == RecordState.START) {
            // Grows by elapsed time per frame, about 2.9 px for 40 ms at 0.072, and is drawn no
            // further than screenWidth.
            pendingWidth += (currentTime - lastFrameTime) * pixelsPerMs;
            float startX1 = segmentEndX;
            float endX = (segmentEndX + pendingWidth) >= screenWidth ? screenWidth : segmentEndX + pendingWidth;
            if (null != canvas)
                canvas.drawRect(startX1, 0, endX, viewHeight, recordedPaint);
        }

        // Toggles visibility once at least 500 ms have passed, so the cursor blinks at roughly
        // one-second cycles.
        if (lastBlinkTime == 0 || (currentTime - lastBlinkTime) >= 500) {
            cursorVisible = !cursorVisible;
            lastBlinkTime = System.currentTimeMillis();
        }

        // 绘制闪烁光标
        if (cursorVisible) {
            // 绘制最终的下个段前光标
            if (currentState == RecordState.START) {
                // While recording, the cursor follows the tip of the growing segment.
                if (null != canvas)
                    canvas.drawRect(segmentEndX + pendingWidth, 0,
                            segmentEndX + cursorWidth + pendingWidth,
                            viewHeight, cursorPaint);
            } else {
                if (null != canvas)
                    canvas.drawRect(segmentEndX, 0, segmentEndX + cursorWidth,
                            viewHeight, cursorPaint);
            }
        }

        // Taken after drawing, so the drawing time counts toward the next frame's growth.
        lastFrameTime = System.currentTimeMillis();
        if (null != canvas)
            surfaceHolder.unlockCanvasAndPost(canvas);

        drawing = false;
    }

    private void initPaints(RecorderConfig config) {
        // 初始化画笔

        recordedPaint = new Paint();
        cursorPaint = new Paint();
        markPaint = new Paint();
        separatorPaint = new Paint();
        backspacePaint = new Paint();


        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(config.getBackgroundColor());

        recordedPaint.setStyle(Paint.Style.FILL);
        recordedPaint.setColor(config.getRecordedColor());

        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(config.getCursorColor());

        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(config.getMarkColor());

        separatorPaint.setStyle(Paint.Style.FILL);
        separatorPaint.setColor(config.getSeparatorColor());

        backspacePaint.setStyle(Paint.Style.FILL);
        backspacePaint.setColor(config.getBackspaceColor());

    }


    private void applyDimensions(RecorderConfig config) {
        cursorWidth = dpToPx(config.getCursorWidth());
        markWidth = dpToPx(config.getMarkWidth());
        separatorWidth = dpToPx(config.getSeparatorWidth());
    }


    public int dpToPx(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 and truncates to 8.
        return (int) (dp * scale + 0.5f);
    }


    public void addTimestamp(int timestamp) {
        timestamps.add(timestamp);
    }

    public void setCurrentState(RecordState state) {
        this.currentState = state;
        // Any state other than START resets the live segment to one unit's width, so the next
        // START grows from near zero.
        if (state != RecordState.START) pendingWidth = pixelsPerMs;
        // DELETE removes the last segment at once and stays set, and drawFrame draws neither a
        // highlight nor a live segment for it.
        if (state == RecordState.DELETE && null != timestamps && !timestamps.isEmpty()) {
            timestamps.remove(timestamps.size() - 1);
        }
    }

    public void setConfig(RecorderConfig config) {
        this.config = config;
        this.setZOrderOnTop(true);
        this.setZOrderMediaOverlay(true);
        this.displayMetrics = this.getResources().getDisplayMetrics();
        // 获取屏幕宽度（像素）
        this.screenWidth = displayMetrics.widthPixels;
        // 计算像素/毫秒（填满整个屏幕宽度）
        this.pixelsPerMs = screenWidth * 1f / config.getMaxDuration() * 1.0f;
        initPaints(config);
        applyDimensions(config);
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        // Set last, so drawFrame does nothing until the paints, scale and holder exist.
        ready = true;
    }


    /**
     * Returns the cumulative end time of the last segment, or 0 when nothing is recorded.
     */
    public int getLastTime() {
        if (null != timestamps && !timestamps.isEmpty())
            return timestamps.get(timestamps.size() - 1);
        return 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface gets a new draw thread.
        drawThread = new Thread(this);
        running = true;
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        if (drawThread != null) {
            try {
                // Waiting here keeps the loop from locking a canvas on a destroyed surface; an
                // interrupt while waiting is passed on by setting the flag again.
                drawThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }


    @Override
    public void run() {
        while (running) {
            try {
                drawFrame();
                // About 25 frames per second; exceptions are printed and the loop goes on while
                // running is true.
                Thread.sleep(40);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
