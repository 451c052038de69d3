/*
 * Holds one saved video draft: its row id, the save time, the cover and video paths, a description
 * and an upload type. Only the cover path and the description can change after construction; the
 * id, time, video path and upload type stay fixed.
 */
package com.garlero.baby.vo;

/**
 * 视频草稿，存在 VideoDraftHelper 的表中
 */
public class VideoDraftVo {

    private int id;
    /**
     * 保存时间(毫秒)，也是草稿目录名
     */
    private String time;
    private String coverPath;
    private String videoPath;
    private String description;
    private String uploadType;

    /**
     * Arguments are stored as given with no null checks; time is kept as a String even though it
     * holds milliseconds, so it can be used directly as the directory name.
     */
    public VideoDraftVo(int id, String time, String coverPath, String videoPath, String description, String uploadType) {
        this.id = id;
        this.time = time;
        this.coverPath = coverPath;
        this.videoPath = videoPath;
        this.description = description;
        this.uploadType = uploadType;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUploadType() {
        return uploadType;
    }
}
