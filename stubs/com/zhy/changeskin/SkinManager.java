package com.zhy.changeskin;

import com.zhy.changeskin.callback.ISkinChangingCallback;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for ChangeSkin's SkinManager (no served artifact; loading resources from a skin
 * plug-in is not rebuilt). It keeps which skin package is in use: changeSkin takes a skin only
 * when its file exists, and removeAnySkin goes back to the built-in look.
 */
public class SkinManager {

    private static final SkinManager instance = new SkinManager();

    private String pluginPath;
    private String pluginPackage;

    public static SkinManager getInstance() {
        return instance;
    }

    public void removeAnySkin() {
        pluginPath = null;
        pluginPackage = null;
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
        pluginPath = skinPluginPath;
        pluginPackage = pkgName;
        callback.onComplete();
    }
}
