/*
 * Provides one device identifier per install through a lazily created process-wide instance. The
 * constructor first reads a stored id from private preferences. Only when none exists does it
 * derive one and store it, so later launches return the same value.
 */
package com.garlero.baby.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识：由 ANDROID_ID 生成，取不到时随机生成，首次生成后保存
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private static DeviceUuidFactory instance;

    private final String uuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // nameUUIDFromBytes is deterministic, so the same ANDROID_ID maps to the same UUID
                // even if the stored value is cleared; an empty ANDROID_ID falls back to a random
                // UUID.
                id = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                        : UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
            } catch (java.io.UnsupportedEncodingException e) {
                id = UUID.randomUUID().toString();
            }
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        uuid = id;
    }

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton holds no reference to an activity.
            instance = new DeviceUuidFactory(context.getApplicationContext());
        }
        return instance;
    }

    public String getDeviceUuid() {
        return uuid;
    }
}
