/*
 * Holds one music track's name and address, read-only after parsing.
 */
package com.garlero.baby.vo;

/**
 * 音乐
 */
public class MVMusicItem {

    private String musicName;
    private String musicUrl;

    public String getMusicName() {
        return musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }
}
