/*
 * Result of publishing a video: its id, description, cover and a share link, all exposed through
 * getters only.
 */
package com.garlero.baby.vo;

import java.io.Serializable;

/**
 * 发布视频返回，用于分享
 */
public class SaveVideoData implements Serializable {

    /**
     * Because every field is a String, the whole object serializes, so it can be put into an
     * Intent extra or a Bundle.
     */
    private String bepArticleId;
    private String content;
    private String coverUrl;

    /**
     * 分享链接
     */
    private String weixinUrl;

    public String getBepArticleId() {
        return bepArticleId;
    }

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getWeixinUrl() {
        return weixinUrl;
    }
}
