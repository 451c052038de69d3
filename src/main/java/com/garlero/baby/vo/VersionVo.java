/*
 * Describes the newest app version: an integer version number, a display name, the release notes
 * and the APK download address.
 */
package com.garlero.baby.vo;

/**
 * 版本信息
 */
public class VersionVo {

    /**
     * 版本号，大于本地 versionCode 时提示更新
     */
    private int versionNum;
    private String versionName;

    /**
     * 更新说明
     */
    private String content;

    /**
     * apk 下载地址
     */
    private String adDownloadUrl;

    public int getVersionNum() {
        return versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getAdDownloadUrl() {
        return adDownloadUrl;
    }
}
