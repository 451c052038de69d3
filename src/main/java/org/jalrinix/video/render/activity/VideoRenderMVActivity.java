/*
 * Runs a single screen that previews a video with a chosen theme and music track and then exports
 * it. onCreate must call initViews, parseIntent and initBottomMenu in that order: the preview view
 * must exist before it is sized, and parseIntent fills moreRender, which the list loaders read to
 * decide whether to add picker entries. Preview and export share the RenderSettings singleton, and
 * each run builds a new RenderProcessor on a worker thread that reports back through the
 * ProcessListener callbacks. Picker entries open outside activities under request codes 11 to 14,
 * and their results are imported into the matching lists.
 */
package org.jalrinix.video.render.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jalrinix.video.common.LoadCallbackListener;
import org.jalrinix.video.common.SimpleListener;
import org.jalrinix.video.render.R;
import org.jalrinix.video.render.adapter.MusicAdapter;
import org.jalrinix.video.render.adapter.ThemeAdapter;
import org.jalrinix.video.render.conf.RenderConfig;
import org.jalrinix.video.render.core.EasyVideoRender;
import org.jalrinix.video.render.core.EventDispatcher;
import org.jalrinix.video.render.engine.RenderProcessor;
import org.jalrinix.video.render.engine.RenderSettings;
import org.jalrinix.video.render.engine.ResourceManager;
import org.jalrinix.video.render.model.RenderItem;
import org.jalrinix.video.render.util.DisplayUtils;
import org.jalrinix.video.render.util.SimpleAnimatorListener;
import org.jalrinix.video.render.view.GPUImageView;
import org.jalrinix.video.render.view.HorizontalListView;
import org.jalrinix.video.render.view.SwitchButton;

public class VideoRenderMVActivity extends Activity implements View.OnClickListener, RenderProcessor.ProcessListener {
    private ProgressDialog progressDialog;
    private GPUImageView gpuImageView;
    private RenderConfig renderConfig;
    private PowerManager.WakeLock wakeLock;
    /**
     * Maps request codes 11 to 14 (filter, theme, frame, music) to the intent action of an outside
     * picker; it stays empty when the intent carries no "moreRender" extra, so every lookup then
     * returns null.
     */
    private Map<Integer, String> moreRender = new HashMap<>();

    /**
     * Set once the first finish() call completes, so later calls do nothing.
     */
    private boolean finished = false;
    /**
     * Cleared by onBackPressed so that a finish after cancelling does not dispatch event 1.
     */
    private boolean notifyOnFinish = true;
    /**
     * Replaced on every startProcessor call; only the latest processor is paused or resumed
     * through setPaused.
     */
    private RenderProcessor processor;
    private void reportErrorAndFinish(int error, String msg) {
        reportError(error, msg, true);
    }
    /**
     * Always forwards the code and message to the global error listener, and closes the screen
     * only when finish is true.
     */
    private void reportError(int error, String msg, boolean finish) {
        EasyVideoRender.getInstance().getErrorListener().onError(error, msg);
        if (finish) {
            finish();
        }
    }

    /**
     * Imports one resource; only a theme result refreshes the list, while the other types are
     * imported with no visible update.
     */
    private void loadResource(String url, final String type) {
        ResourceManager.getInstance().importResource(url, type, new SimpleListener() {
            @Override
            public void onEvent(Object param) {
                if (type.equals("theme")) {
                    themeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Imports each URL separately, with one callback per URL. Only theme and music results are
     * added to their adapters and scrolled into view, and a null result is ignored.
     */
    private void loadResources(List<String> urls, final String type) {
        for (int i = 0; i < urls.size(); i++) {
            ResourceManager.getInstance().importResource(urls.get(i), type, new SimpleListener() {
                @Override
                public void onEvent(Object param) {
                    if (param != null) {
                        RenderItem res = (RenderItem) param;
                        if (type.equals("filter")) {}
                        if (type.equals("theme")) {
                            int selected = themeAdapter.addItem(res, false);
                            themeListView.scrollToPosition(selected - 100);
                        }
                        if (type.equals("frame")) {}
                        if (type.equals("music")) {
                            int selected = musicAdapter.addItem(res, false);
                            musicListView.smoothScrollToPosition(selected - 100);
                        }
                    }
                }
            });
        }
    }

    private void setPaused(boolean paused) {
        if (processor != null) {
            processor.setPaused(paused);
        }
    }

    /**
     * reset decides whether a progress dialog appears; onResume passes false, so resuming starts
     * playback without one. On the worker thread, setPaused reaches the processor held before
     * startProcessor swaps in a new one.
     */
    private void startProcessing(boolean reset, final boolean paused) {
        if (reset) {
            showProgress(playMode ? 2 : 3);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                setPaused(paused);
                startProcessor();
            }
        }).start();
    }

    /**
     * Checks in order that the path is not empty (301), that the file exists (302) and that it
     * ends with ".mp4" (303). The first failure reports its code and closes the screen, and later
     * checks are skipped.
     */
    private void validateVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            reportErrorAndFinish(301, "视频文件为空");
        } else {
            File file = new File(path);
            if (!file.exists()) {
                reportErrorAndFinish(302, "视频文件不存在");
            } else {
                if (!path.endsWith(".mp4")) {
                    reportErrorAndFinish(303, "视频文件不合法");
                }
            }
        }
    }

    /**
     * Hides the play button and starts a preview run. The output path is set even in preview mode
     * because RenderSettings carries it into the processor.
     */
    private void startPlayback(boolean reset) {
        fadeOutPlayButton();
        gpuImageView.setVisibility(View.VISIBLE);
        RenderSettings.getInstance().setPreviewMode(true).setOutputPath(renderConfig.getOutputPath());
        startProcessing(reset, true);
    }

    /**
     * The dialog is built only when none exists, so the mode from the first call is kept until
     * dismissProgress clears the field. Preview runs pass 2 and export runs pass 3.
     */
    private void showProgress(int progressMode) {
        if (progressDialog == null) {
            progressDialog = createProgressDialog(progressMode);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Each category is tied to a fixed request code that onActivityResult reads back. An unknown
     * category launches nothing.
     */
    private void openResourcePicker(String type) {
        Intent intent = new Intent();
        if (type.equals("filter")) {
            intent.setAction(moreRender.get(11));
            startActivityForResult(intent, 11);
        }
        if (type.equals("theme")) {
            intent.setAction(moreRender.get(12));
            startActivityForResult(intent, 12);
        }
        if (type.equals("frame")) {
            intent.setAction(moreRender.get(13));
            startActivityForResult(intent, 13);
        }
        if (type.equals("music")) {
            intent.setAction(moreRender.get(14));
            startActivityForResult(intent, 14);
        }
    }

    private void showMessage(String msg) {
        EasyVideoRender.getInstance().getToastFactory().createToast(getActivity(), msg).show();
    }

    private Button backButton;
    private Button submitButton;
    private ImageView musicButton;
    private View playerArea;
    private Button playButton;
    private View bottomMenuArea;
    View renderListArea;
    HorizontalListView themeListView;
    ListView musicListView;
    ThemeAdapter themeAdapter;
    MusicAdapter musicAdapter;
    private View switchMusicArea;
    private SwitchButton srcMusicSwitch;

    /**
     * Sizes the preview and hides the play button until the first run finishes and fades it back
     * in.
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.easyVideoRenderBtnBack);
        submitButton = (Button) findViewById(R.id.easyVideoRenderBtnSubmit);
        playButton = (Button) findViewById(R.id.easyVideoRenderBtnPlay);
        gpuImageView = (GPUImageView) findViewById(R.id.easyVideoRenderGpuImage);
        playerArea = findViewById(R.id.areaPlayer);
        playerArea.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        adjustPreviewSize();
        playButton.setVisibility(View.INVISIBLE);
    }

    private void initBottomMenu() {
        bottomMenuArea = findViewById(R.id.areaBottomMenu);
        renderListArea = findViewById(R.id.areaRenderList);
        initThemeList();
        initMusicList();
        musicButton = (ImageView) findViewById(R.id.easyVideoRenderBtnMusic);
        musicButton.setOnClickListener(this);
    }

    /**
     * Theme items are loaded once from ResourceManager. When an action is set for code 12,
     * insertPicker asks for a picker entry, whose item type 1 routes clicks to openResourcePicker.
     */
    private void initThemeList() {
        themeListView = (HorizontalListView) findViewById(R.id.themelistview);
        themeAdapter = new ThemeAdapter(this, null);
        themeListView.setAdapter(themeAdapter);

        themeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The flag is cleared at the end of the same call, so it blocks only clicks delivered
            // while the handler is still running.
            boolean busy = false;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!busy) {
                    busy = true;
                    RenderItem resource = (RenderItem) parent.getItemAtPosition(position);
                    // type 1 opens the external picker, type 0 is applied directly
                    if (resource.getItemType() == 1) {
                        openResourcePicker(resource.getCategory());
                    } else if (resource.getItemType() == 0) {
                        ThemeAdapter adapter = (ThemeAdapter) parent.getAdapter();
                        adapter.setSelected(position);
                        adapter.notifyDataSetChanged();
                        RenderSettings.getInstance().applyItem(resource);
                        startPlay();
                    }
                    busy = false;
                }
            }
        });

        boolean insertPicker = !TextUtils.isEmpty(moreRender.get(12));
        ResourceManager.getInstance().loadResourceList("theme", insertPicker, new LoadCallbackListener() {
            @Override
            public void onLoaded(Object resources) {
                List<RenderItem> themes = (List<RenderItem>) resources;
                themeAdapter.setData(themes);
            }
        });
    }

    /**
     * Builds the music panel. The list follows the same item-type rule as themes: 1 opens the
     * picker and 0 applies the track.
     */
    private void initMusicList() {
        arrowButton = findViewById(R.id.arrowRenderListShow);
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMusicPanel();
            }
        });
        musicArea = findViewById(R.id.areaMusic);
        switchMusicArea = findViewById(R.id.areaSwitchMusic);
        musicListView = (ListView) findViewById(R.id.musiclistview);
        musicAdapter = new MusicAdapter(this, null);
        musicListView.setAdapter(musicAdapter);

        initMusicSwitches();

        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            boolean busy = false;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!busy) {
                    busy = true;

                    RenderItem resource = (RenderItem) parent.getItemAtPosition(position);
                    if (resource.getItemType() == 1) {
                        openResourcePicker(resource.getCategory());
                    } else if (resource.getItemType() == 0) {
                        MusicAdapter adapter = (MusicAdapter) parent.getAdapter();
                        adapter.setSelected(position);
                        RenderSettings.getInstance().applyItem(resource);
                        startPlay();
                        // Picking a track enables the outside-music switch and turns it on, so the
                        // switch is usable only while a track is selected.
                        outMusicSwitch.setEnabled(true);
                        if (!outMusicSwitch.isOpened()) {
                            outMusicSwitch.switchState(true);
                        }
                    }
                    busy = false;
                }
            }
        });

        boolean insertPicker = !TextUtils.isEmpty(moreRender.get(14));
        ResourceManager.getInstance().loadResourceList("music", insertPicker, new LoadCallbackListener() {
            @Override
            public void onLoaded(Object resources) {
                List<RenderItem> musicList = (List<RenderItem>) resources;
                musicAdapter.setData(musicList);
            }
        });
    }

    SwitchButton outMusicSwitch;
    private View musicArea;
    private View arrowButton;

    /**
     * The original-sound switch starts open, and turning it off mutes the source audio. The
     * outside-music switch starts disabled until a track is picked.
     */
    private void initMusicSwitches() {
        srcMusicSwitch = (SwitchButton) findViewById(R.id.btnSwitchSrcMusic);
        srcMusicSwitch.setOpened(true);
        outMusicSwitch = (SwitchButton) findViewById(R.id.btnSwitchOutMusic);

        srcMusicSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean on) {
                RenderSettings.getInstance().setOriginalSoundMuted(!on);
            }
        });

        outMusicSwitch.setEnabled(false);
        outMusicSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean on) {
                // Turning the switch off drops the track: it clears the list selection, sets music
                // id "0", restarts the preview and disables the switch again until the next pick.
                if (!on) {
                    musicAdapter.clearSelection();
                    RenderSettings.getInstance().setMusicId("0");
                    startPlay();
                    outMusicSwitch.setEnabled(false);
                }
            }
        });
    }

    /**
     * Read by the player-area click to decide whether a tap should close the music panel.
     */
    boolean musicPanelShown = false;
    /**
     * Swaps the bottom menu for the music panel and slides the list area up from its own height to
     * 0 over 500 ms. The area becomes visible only when the animation starts.
     */
    private void showMusicPanel() {
        bottomMenuArea.setVisibility(View.GONE);
        musicArea.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(renderListArea, "translationY", (float) renderListArea.getHeight(), 0f);
        objectAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {
                renderListArea.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.setDuration(500).start();
        musicPanelOpened = true;
        musicPanelShown = true;
    }

    /**
     * Reverses showMusicPanel without animation. It leaves musicPanelShown as it is, so callers
     * that track the flag must clear it themselves.
     */
    final void hideMusicPanel() {
        renderListArea.setVisibility(View.INVISIBLE);
        musicArea.setVisibility(View.GONE);
        bottomMenuArea.setVisibility(View.VISIBLE);
    }

    /**
     * Fits a 480x480 square inside the screen after taking 25 from the height. For a 1080x1920
     * screen, hh is 1895, and since 1895*480 > 1080*480, h becomes 1080*480/480, giving a
     * 1080x1080 preview. On a wide screen the width is cut instead.
     */
    private void adjustPreviewSize() {
        int[] wh = getScreenSize();
        int ww = wh[0];
        int hh = wh[1] - 25;
        int rw = 480;
        int rh = 480;
        int w = ww;
        int h = hh;
        if (h * rw > w * rh) {
            h = w * rh / rw;
        }else if (h * rw < w * rh) {
            w = h * rw / rh;
        }
        gpuImageView.setPreviewSize(w, h);
    }

    private int[] getScreenSize() {
        Point point = DisplayUtils.getScreenSize(getApplicationContext());
        return new int[] { point.x, point.y };
    }

    /**
     * The view is set to GONE right after the fade starts. Because fill-after is false, the button
     * does not stay drawn at the end alpha.
     */
    private void fadeOutPlayButton() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setFillAfter(false);
        playButton.startAnimation(animation);
        playButton.setVisibility(View.GONE);
    }

    private void fadeInPlayButton() {
        playButton.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        animation.setFillAfter(false);
        playButton.startAnimation(animation);
    }

    /**
     * Nulling the field lets the next showProgress build a new dialog with its own mode.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs on the worker thread from startProcessing, and registers this activity for progress,
     * finish and cancel callbacks.
     */
    final void startProcessor() {
        processor = new RenderProcessor(this);
        processor.setListener(this).start();
    }

    private void pauseProcessing() {
        setPaused(true);
    }

    boolean musicPanelOpened = false;
    boolean playMode = false;
    /**
     * Marks preview mode for the progress dialog choice and restarts playback with a progress
     * dialog.
     */
    final void startPlay() {
        playMode = true;
        startPlayback(true);
    }

    /**
     * Runs an export pass: preview mode is off and the current processor is not paused before the
     * new one starts.
     */
    private void submit() {
        fadeOutPlayButton();
        playMode = false;
        gpuImageView.setVisibility(View.VISIBLE);
        RenderSettings.getInstance().setPreviewMode(false).setOutputPath(renderConfig.getOutputPath());
        startProcessing(true, false);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onProcessProgress(int progress) {
        // Progress above 100 is clamped, so a report of 103 shows 100. Reports that arrive with no
        // dialog open are dropped.
        if (progressDialog != null) {
            progressDialog.setProgress(progress > 100 ? 100 : progress);
        }
    }

    @Override
    public void onProcessFinish(String path) {
        Log.d("VideoBeautifyActivity", "onProcessFinish: path =" + path);
        dismissProgress();
        fadeInPlayButton();
        if (RenderSettings.getInstance().isExportMode()) {
            EasyVideoRender.getInstance().getFinishListener().onFinish(this, path);
            finish();
        }
    }

    public ProgressDialog createProgressDialog(int mode) {
        return EasyVideoRender.getInstance().getProgressDialogFactory().createProgressDialog(this, mode);
    }

    /**
     * Reads the "video", "config" and "moreRender" extras. A missing moreRender extra leaves the
     * empty default map.
     */
    public void parseIntent() {
        String videoPath = getIntent().getStringExtra("video");
        renderConfig = (RenderConfig) getIntent().getSerializableExtra("config");

        HashMap<Integer, String> extraRenders = (HashMap<Integer, String>) getIntent().getSerializableExtra("moreRender");
        if (extraRenders != null)
            moreRender = extraRenders;

        validateVideo(videoPath);
        // an invalid video has already been reported and the activity is closing
        if (isFinishing()) {
            return;
        }

        // Reached only for a valid path, and copies quality and frame rate from the config into
        // the shared settings.
        RenderSettings.getInstance().setVideoUri(Uri.parse(videoPath)).setVideoQuality(renderConfig.getVideoQuality()).setFrameRate(renderConfig.getFrameRate());
    }

    @Override
    public void onProcessCancel() {
        Log.d("VideoBeautifyActivity", "onProcessCancel");
        dismissProgress();
    }

    /**
     * Resets the theme id to "0" and unmutes the source audio before the cancel listener is told.
     */
    public void cancelEditing() {
        RenderSettings.getInstance().setThemeId("0");
        RenderSettings.getInstance().setOriginalSoundMuted(false);
        EasyVideoRender.getInstance().getCancelListener().onCancel(this);
    }

    @Override
    public void finish() {
        if (!finished) {
            super.finish();
            if (notifyOnFinish) {
                EventDispatcher.getInstance().dispatch(1, null);
            }
            finished = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch works the same way. A non-empty URL list takes precedence over the single
        // URL. inValid holds the result of isValidResource, so it is true when the single URL
        // passes. With no list and a URL that fails the check, a message is shown instead.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null) {
            String resUrl  = data.getStringExtra("input_res_url");
            List<String> resUrlList = data.getStringArrayListExtra("input_res_url_list");
            boolean inValid = ResourceManager.getInstance().isValidResource(resUrl);
            if ((resUrlList == null || resUrlList.isEmpty()) && !inValid) {
                showMessage("无效的资源包");
            } else {
                if (resUrlList != null && resUrlList.size() > 0) {
                    loadResources(resUrlList, "filter");
                } else {
                    if (inValid) {
                        loadResource(resUrl, "filter");
                    }
                }
            }
        }
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            String resUrl  = data.getStringExtra("input_res_url");
            List<String> resUrlList = data.getStringArrayListExtra("input_res_url_list");
            boolean inValid = ResourceManager.getInstance().isValidResource(resUrl);
            if ((resUrlList == null || resUrlList.isEmpty()) && !inValid) {
                showMessage("无效的资源包");
            } else {
                if (resUrlList != null && resUrlList.size() > 0) {
                    loadResources(resUrlList, "theme");
                } else {
                    if (inValid) {
                        loadResource(resUrl, "theme");
                    }
                }
            }
        }
        if (requestCode == 13 && resultCode == Activity.RESULT_OK && data != null) {
            String resUrl  = data.getStringExtra("input_res_url");
            List<String> resUrlList = data.getStringArrayListExtra("input_res_url_list");
            boolean inValid = ResourceManager.getInstance().isValidResource(resUrl);
            if ((resUrlList == null || resUrlList.isEmpty()) && !inValid) {
                showMessage("无效的资源包");
            } else {
                if (resUrlList != null && resUrlList.size() > 0) {
                    loadResources(resUrlList, "frame");
                } else {
                    if (inValid) {
                        loadResource(resUrl, "frame");
                    }
                }
            }
        }
        if (requestCode == 14 && resultCode == Activity.RESULT_OK && data != null) {
            String resUrl  = data.getStringExtra("input_res_url");
            List<String> resUrlList = data.getStringArrayListExtra("input_res_url_list");
            boolean inValid = ResourceManager.getInstance().isValidResource(resUrl);
            if ((resUrlList == null || resUrlList.isEmpty()) && !inValid) {
                showMessage("无效的资源包");
            } else {
                if (resUrlList != null && resUrlList.size() > 0) {
                    loadResources(resUrlList, "music");
                } else {
                    if (inValid) {
                        loadResource(resUrl, "music");
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cleared before cancelling so that a later finish does not also dispatch event 1.
        notifyOnFinish = false;
        cancelEditing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.easyVideoRenderBtnBack) {
            onBackPressed();
        } else if (id == R.id.easyVideoRenderBtnSubmit) {
            submit();
        } else if (id == R.id.easyVideoRenderBtnPlay) {
            startPlay();
        } else if (id == R.id.easyVideoRenderBtnMusic) {
            showMusicPanel();
        } else if (id == R.id.areaPlayer) {
            // Tapping the player closes the music panel only while it is open, and clears the flag
            // that hideMusicPanel leaves set.
            if (musicPanelShown) {
                hideMusicPanel();
                musicPanelShown = false;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_video_render_mv_activity);
        initViews();
        parseIntent();
        initBottomMenu();
    }

    @Override
    protected void onDestroy() {
        // Pauses only the processor currently held; earlier processors replaced by startProcessor
        // are not reached here.
        pauseProcessing();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The GL preview is paused before the activity and resumed again in onResume.
        gpuImageView.onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        Log.d("VideoBeautifyActivity", "onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.d("VideoBeautifyActivity", "onResume");
        super.onResume();
        // The lock is created and acquired only when none is held, and onStop releases and nulls
        // it, so each resume after a stop takes a fresh lock.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "VideoBeautifyActivity");
            wakeLock.acquire();
        }
        gpuImageView.onResume();
        // The view is handed to the shared settings on every resume, before playback restarts
        // without a progress dialog.
        RenderSettings.getInstance().setImageView(gpuImageView);
        startPlayback(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("VideoBeautifyActivity", "onStart");
    }

    @Override
    protected void onStop() {
        // Pauses rendering and releases the wake lock so the screen can dim while the activity is
        // not visible.
        pauseProcessing();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onStop();
    }
}
