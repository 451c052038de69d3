package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform enum (no served artifact). Each platform names the
 * package of the app that shares and signs in for it.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * 该平台客户端的包名
     */
    public String getAppPackage() {
        return appPackage;
    }
}
