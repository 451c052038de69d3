package com.garlero.baby.utils;

/**
 * 常量
 */
public class Constant {

    /**
     * 两次点赞的最短间隔(毫秒)
     */
    public static final long TIMEOUT_MS = 1000;
}
