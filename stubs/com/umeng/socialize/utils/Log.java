package com.umeng.socialize.utils;

/**
 * Stand-in for the Umeng social SDK's log switch (no served artifact).
 */
public class Log {

    /**
     * SDK 日志开关
     */
    public static boolean LOG = true;
}
