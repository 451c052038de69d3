/*
 * Wraps two private SharedPreferences files behind a lazily built singleton. One file holds the
 * signed-in user's profile, baby and notification flags; the other holds settings and arbitrary
 * cached strings and ints. Each setter opens an editor and commits synchronously, so the value is
 * on disk when the setter returns. Getters fall back to null for user strings, true for the Wi-Fi
 * switch and 0 for cached ints. Login state is derived from the user file rather than stored as
 * its own flag.
 */
package com.garlero.baby;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 本地存储：登录用户信息、设置项和缓存
 */
public class PrefManager {

    private static final String USER_FILE = "baby_user";
    private static final String CACHE_FILE = "baby_cache";

    private static final String KEY_USER_ID = "bepUserId";
    private static final String KEY_LOGIN_MOBILE = "loginMobile";
    private static final String KEY_ICON_URL = "iconUrl";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_USER_SEX = "userSex";
    private static final String KEY_CHILD_ID = "bepChildId";
    private static final String KEY_IS_COMMENT = "isComment";
    private static final String KEY_IS_THUMB = "isThumb";
    private static final String KEY_IS_PRIVATE_MESSAGE = "isPrivateMessage";
    private static final String KEY_IS_NOTICE = "isNotice";
    private static final String KEY_SHOW_USER_ID = "showUserId";
    private static final String KEY_TOKEN = "checkUserToken";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_CHILD_NICKNAME = "childNickname";

    /**
     * The keys below live in the cache file, not the user file.
     */
    private static final String KEY_WIFI_ONLY = "wifiOnly";
    private static final String KEY_SAVED_VERSION = "savedVersion";

    private static PrefManager instance;

    /**
     * 用户信息，退出登录时整体清空
     */
    private final SharedPreferences user;
    /**
     * 设置项和接口缓存，退出登录后保留
     */
    private final SharedPreferences cache;

    private PrefManager(Context context) {
        user = context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
        cache = context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance from the application Context on first use, so it must not run before
     * BaseApplication.onCreate has set that Context; with a null Context the constructor would
     * throw NullPointerException.
     */
    public static synchronized PrefManager getInstance() {
        if (instance == null) {
            instance = new PrefManager(BaseApplication.getContext());
        }
        return instance;
    }

    /**
     * 保存登录用户的 13 项信息；全部传 null 即清除登录状态
     */
    public void saveUserInfo(String bepUserId, String loginMobile, String iconUrl, String nickname,
                             String userSex, String bepChildId, String isComment, String isThumb,
                             String isPrivateMessage, String isNotice, String showUserId,
                             String checkUserToken, String birthday) {
        // All thirteen keys go through one editor and a single commit, so they are written
        // together. A null argument removes its key, which makes the matching getter return its
        // null default; passing null for every argument leaves isLoggedIn false. The child
        // nickname is not among these keys and keeps whatever setChildNickname last stored.
        user.edit()
                .putString(KEY_USER_ID, bepUserId)
                .putString(KEY_LOGIN_MOBILE, loginMobile)
                .putString(KEY_ICON_URL, iconUrl)
                .putString(KEY_NICKNAME, nickname)
                .putString(KEY_USER_SEX, userSex)
                .putString(KEY_CHILD_ID, bepChildId)
                .putString(KEY_IS_COMMENT, isComment)
                .putString(KEY_IS_THUMB, isThumb)
                .putString(KEY_IS_PRIVATE_MESSAGE, isPrivateMessage)
                .putString(KEY_IS_NOTICE, isNotice)
                .putString(KEY_SHOW_USER_ID, showUserId)
                .putString(KEY_TOKEN, checkUserToken)
                .putString(KEY_BIRTHDAY, birthday)
                .commit();
    }

    /**
     * 有用户 ID 和令牌即为已登录
     */
    public boolean isLoggedIn() {
        // Both the user ID and the token must be non-empty; a stored ID with no token gives false.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getCheckUserToken());
    }

    public String getUserId() {
        return user.getString(KEY_USER_ID, null);
    }

    public String getCheckUserToken() {
        return user.getString(KEY_TOKEN, null);
    }

    public String getUserNickname() {
        return user.getString(KEY_NICKNAME, null);
    }

    public void saveNickname(String nickname) {
        putUser(KEY_NICKNAME, nickname);
    }

    public String getUserHeadicon() {
        return user.getString(KEY_ICON_URL, null);
    }

    public void saveHeadiconUrl(String iconUrl) {
        putUser(KEY_ICON_URL, iconUrl);
    }

    /**
     * 用户性别 "1" 男 "0" 女
     */
    public void saveGender(String userSex) {
        putUser(KEY_USER_SEX, userSex);
    }

    public String getShowUserId() {
        return user.getString(KEY_SHOW_USER_ID, null);
    }

    /**
     * 当前宝宝 ID，未创建或关联宝宝时为 null
     */
    public String getChildId() {
        return user.getString(KEY_CHILD_ID, null);
    }

    public void setChildNickname(String childNickname) {
        putUser(KEY_CHILD_NICKNAME, childNickname);
    }

    /**
     * 当前宝宝生日 yyyy-MM-dd
     */
    public String getBirthday() {
        return user.getString(KEY_BIRTHDAY, null);
    }

    public void setChildBirthday(String birthday) {
        putUser(KEY_BIRTHDAY, birthday);
    }

    /**
     * 推送提醒开关，"1" 接受 "0" 否
     */
    public String getIsComment() {
        // These four flags are stored as the strings "1" or "0" rather than booleans, and they are
        // null until saveUserInfo or a setter stores them.
        return user.getString(KEY_IS_COMMENT, null);
    }

    public void setIsComment(String isComment) {
        putUser(KEY_IS_COMMENT, isComment);
    }

    public String getIsThumb() {
        return user.getString(KEY_IS_THUMB, null);
    }

    public void setIsThumb(String isThumb) {
        putUser(KEY_IS_THUMB, isThumb);
    }

    public String getIsPrivateMessage() {
        return user.getString(KEY_IS_PRIVATE_MESSAGE, null);
    }

    public void setIsPrivateMessage(String isPrivateMessage) {
        putUser(KEY_IS_PRIVATE_MESSAGE, isPrivateMessage);
    }

    public String getIsNotice() {
        return user.getString(KEY_IS_NOTICE, null);
    }

    public void setIsNotice(String isNotice) {
        putUser(KEY_IS_NOTICE, isNotice);
    }

    /**
     * 仅在 WiFi 下自动播放
     */
    public boolean isWifiOnly() {
        // Defaults to true, so autoplay is limited to Wi-Fi until the user turns the switch off.
        return cache.getBoolean(KEY_WIFI_ONLY, true);
    }

    public void setWifiOnly(boolean wifiOnly) {
        cache.edit().putBoolean(KEY_WIFI_ONLY, wifiOnly).commit();
    }

    /**
     * 看过引导页的版本名
     */
    public void saveVersion(String versionName) {
        cache.edit().putString(KEY_SAVED_VERSION, versionName).commit();
    }

    /**
     * 未保存过时为空串
     */
    public String getSavedVersion() {
        return cache.getString(KEY_SAVED_VERSION, "");
    }

    /**
     * 缓存字符串，如接口原始返回；value 为 null 时删除
     */
    public void putCacheString(String key, String value) {
        // Caller keys share the cache file with wifiOnly and savedVersion, so they must not reuse
        // those names.
        cache.edit().putString(key, value).commit();
    }

    public String getCacheString(String key) {
        return cache.getString(key, null);
    }

    public void putCacheInt(String key, int value) {
        cache.edit().putInt(key, value).commit();
    }

    public int getCacheInt(String key) {
        // Returns 0 for a key that was never written; MyMessageActivity reads its unread counts
        // this way, so a missing count shows as none.
        return cache.getInt(key, 0);
    }

    private void putUser(String key, String value) {
        // Each single-field setter commits on its own, so updating several fields this way costs
        // one disk write per field.
        user.edit().putString(key, value).commit();
    }
}
