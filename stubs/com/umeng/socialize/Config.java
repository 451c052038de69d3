package com.umeng.socialize;

/**
 * Stand-in for the Umeng social SDK's Config (no served artifact): its toast switch only.
 */
public class Config {

    /**
     * 分享结果是否由 SDK 自己提示
     */
    public static boolean IsToastTip = true;
}
