package com.zhy.changeskin;

import com.zhy.changeskin.callback.ISkinChangingCallback;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for ChangeSkin's SkinManager (no served artifact; loading resources from a skin
 * plug-in is not rebuilt): changeSkin succeeds only when the skin file exists, and the built-in
 * look stays.
 */
public class SkinManager {

    private static final SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        return instance;
    }

    public void removeAnySkin() {
    }

    /**
     * skinPluginPath 为皮肤包文件路径，pkgName 为皮肤包包名
     */
    public void changeSkin(String skinPluginPath, String pkgName, ISkinChangingCallback callback) {
        callback.onStart();
        if (skinPluginPath == null || !new File(skinPluginPath).isFile()) {
            callback.onError(new FileNotFoundException(String.valueOf(skinPluginPath)));
            return;
        }
        callback.onComplete();
    }
}
