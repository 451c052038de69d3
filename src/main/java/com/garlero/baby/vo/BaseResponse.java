/*
 * Generic envelope for API results, holding a status code, a message and a typed payload; toString
 * serializes the whole envelope back to JSON with Gson.
 */
package com.garlero.baby.vo;

import com.google.gson.Gson;

/**
 * 接口返回 {"code":2000,"msg":"…","returnObj":…}
 */
public class BaseResponse<T> {

    /**
     * 2000 成功，3000 令牌失效，其它为失败
     */
    private int code;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 返回数据
     */
    private T returnObj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getReturnObj() {
        return returnObj;
    }

    /**
     * 返回 JSON，可用 Gson 按同一类型解析回来(闪屏广告缓存)
     */
    @Override
    public String toString() {
        // A new Gson instance is built per call, and the payload is written out with the fields it
        // holds at that moment.
        return new Gson().toJson(this);
    }
}
