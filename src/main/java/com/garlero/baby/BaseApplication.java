/*
 * Sets up process-wide state when the application starts: a static handle to itself for code that
 * has no Context, the screen width in pixels, and the file download library. On demand it also
 * creates a single local proxy that caches streamed video.
 */
package com.garlero.baby;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * 应用入口：全局 Context、屏幕宽度、下载器和视频缓存代理
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * 屏幕宽度(px)，onCreate 时取得
     */
    public static int screenWidth;

    /**
     * 启动方式，1 表示取消关联宝宝时回到首页
     */
    private int startMode;

    /**
     * 视频边下边播的本地代理，首次使用时创建
     */
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Read once at startup; a later rotation does not update it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        FileDownloader.setup(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public int getStartMode() {
        return startMode;
    }

    /**
     * 视频缓存代理，播放地址经 getProxyUrl 转换后交给播放器
     */
    public static HttpProxyCacheServer getProxyCacheServer(Context context) {
        // The cast holds only when the manifest names this class as the application; otherwise it
        // throws ClassCastException.
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}
