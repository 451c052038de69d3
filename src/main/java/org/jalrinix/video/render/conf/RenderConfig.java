/*
 * Carries the output path, video quality and frame rate fixed at construction. It is Serializable
 * so it can travel in an Intent extra, and it has getters but no setters.
 */
package org.jalrinix.video.render.conf;

import java.io.Serializable;

/**
 * Output settings handed to VideoRenderMVActivity in the "config" extra.
 */
public class RenderConfig implements Serializable {
    private String outputPath;
    private int videoQuality;
    private int frameRate;

    public RenderConfig(String outputPath, int videoQuality, int frameRate) {
        this.outputPath = outputPath;
        this.videoQuality = videoQuality;
        this.frameRate = frameRate;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public int getFrameRate() {
        return frameRate;
    }
}
