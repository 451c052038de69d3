/*
 * Holds one video upload's state (file path, SDK VideoInfo, numeric status, progress and a size
 * label) and turns it into display text. The status codes 100 to 400 drive both the status label
 * and the first size label; the size label is built lazily from VideoInfo's byte size through
 * ParamsUtil and then cached.
 */
package com.garlero.baby.widget.CCVideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bokecc.sdk.mobile.upload.VideoInfo;

/**
 * 描述：UploadInfo用来存储上传所需的信息
 */
public class UploadInfo {

    /**
     * 上传任务前缀 tag
     */
    public final static String uploadPrefix = "U_";

    private String path;// 视频路径

    private VideoInfo videoInfo;// 视频信息

    private int status;// 上传状态

    private int progress;// 上传进度

    private String sizeText;// 文件大小文字描述

    /**
     * Passing null for sizeText lets getSizeText build the label later from videoInfo and status.
     */
    public UploadInfo(String path, VideoInfo videoInfo, int status, int progress, String sizeText) {
        this.path = path;
        this.videoInfo = videoInfo;
        this.status = status;
        this.progress = progress;
        this.sizeText = sizeText;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSizeText() {
        // Computed once and cached in the field, so later status changes do not refresh it unless
        // setSizeText is called. Example: size "1048576" formats as "1.00M", giving "1.00M /
        // 1.00M" at status 400; an unparsable size yields "0.00M".
        if (sizeText == null) {
            String sizeText = ParamsUtil.formatMegabytes(ParamsUtil.parseLongOrDefault(videoInfo.getFileByteSize()))
                    .concat("M");

            // 如果SDK返回的结果为上传完成 则两个大小为相同的 否为上传 起始大小为 0M
            if (status == 400) {
                this.sizeText = sizeText.concat(" / ").concat(sizeText);
            } else {
                this.sizeText = "0M / ".concat(sizeText);
            }
        }

        // The local sizeText above is scoped to the if block, so this returns the field just
        // assigned or cached earlier.
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public String getStatusText() {
        String statusText;
        // Only 100, 200, 300 and 400 have their own labels; any other code, including 0, shows as
        // failed.
        switch (status) {
            case 100:
                statusText = "等待中";
                break;
            case 200:
                statusText = "上传中";
                break;
            case 300:
                statusText = "已暂停";
                break;
            case 400:
                statusText = "已上传";
                break;
            default:
                statusText = "上传失败";
                break;
        }

        return statusText;
    }

    public Bitmap getThumbnail(Context context) {
        return MediaUtil.getVideoThumbnail(context, Uri.parse(videoInfo.getFilePath()));
    }
}
