package org.jalrinix.video.render.engine;

import android.net.Uri;

import org.jalrinix.video.render.model.RenderItem;
import org.jalrinix.video.render.view.GPUImageView;

/**
 * What the next render run uses: source video, output, preview or export, theme, music and
 * whether the original sound is muted. Theme and music id "0" mean none.
 */
public class RenderSettings {
    private static RenderSettings instance;

    private Uri videoUri;
    private int videoQuality;
    private int frameRate;
    private String outputPath;
    private boolean previewMode = true;
    private String themeId = "0";
    private String musicId = "0";
    private boolean originalSoundMuted;
    private GPUImageView imageView;

    public static synchronized RenderSettings getInstance() {
        if (instance == null) {
            instance = new RenderSettings();
        }
        return instance;
    }

    public RenderSettings setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
        return this;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public RenderSettings setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
        return this;
    }

    public RenderSettings setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public RenderSettings setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
        return this;
    }

    /**
     * An export run writes the output file; a preview run only plays.
     */
    public boolean isExportMode() {
        return !previewMode;
    }

    public RenderSettings setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Takes a picked theme or music item as the current one of its category.
     */
    public void applyItem(RenderItem item) {
        if ("theme".equals(item.getCategory())) {
            themeId = item.getId();
        } else if ("music".equals(item.getCategory())) {
            musicId = item.getId();
        }
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setOriginalSoundMuted(boolean originalSoundMuted) {
        this.originalSoundMuted = originalSoundMuted;
    }

    public boolean isOriginalSoundMuted() {
        return originalSoundMuted;
    }

    public void setImageView(GPUImageView imageView) {
        this.imageView = imageView;
    }
}
