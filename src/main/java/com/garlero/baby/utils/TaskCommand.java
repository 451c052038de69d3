/*
 * Builds requests for the app's server and turns the replies into typed BaseResponse objects. Each
 * public method fills a HashMap of parameters, often adding the stored user id and token through
 * putAuthParams. It then passes the map, an endpoint name and a Gson TypeToken to sendRequest or
 * sendRequestWithCache. That helper takes any "image" path out of the map, serializes the rest to
 * JSON, encrypts it with AESHelper, posts it with OKHttpUtil to the server base plus the endpoint
 * name, and parses the reply with Gson. One lazily created instance shares the application context
 * and PrefManager across all calls; exceptions from encryption or posting reach the caller, while
 * an empty or unparseable reply gives null.
 */
package com.garlero.baby.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.garlero.baby.BaseApplication;
import com.garlero.baby.PrefManager;
import com.garlero.baby.vo.ActivityListResponse;
import com.garlero.baby.vo.ArticleList;
import com.garlero.baby.vo.BabyCenterData;
import com.garlero.baby.vo.BabyFunsList;
import com.garlero.baby.vo.BaseResponse;
import com.garlero.baby.vo.ChildFamilyItem;
import com.garlero.baby.vo.ContactItem;
import com.garlero.baby.vo.CreateChild;
import com.garlero.baby.vo.FindChildListData;
import com.garlero.baby.vo.HomeFindResponseVo;
import com.garlero.baby.vo.HomeListData;
import com.garlero.baby.vo.HomeVideoList;
import com.garlero.baby.vo.LoginResponseData;
import com.garlero.baby.vo.MVMusicList;
import com.garlero.baby.vo.MVThemeList;
import com.garlero.baby.vo.MineData;
import com.garlero.baby.vo.MsgEvaluateListResponseData;
import com.garlero.baby.vo.MsgGiftListResponseData;
import com.garlero.baby.vo.MsgInviteList;
import com.garlero.baby.vo.MsgNewsListResponseData;
import com.garlero.baby.vo.MsgZanListResponseData;
import com.garlero.baby.vo.RegistedUserItem;
import com.garlero.baby.vo.SaveVideoData;
import com.garlero.baby.vo.SkinCenterList;
import com.garlero.baby.vo.SplashAdVo;
import com.garlero.baby.vo.SquareResponseVo;
import com.garlero.baby.vo.TopicListResponse;
import com.garlero.baby.vo.UnreadMsgNumResponseVo;
import com.garlero.baby.vo.UpLoadToken;
import com.garlero.baby.vo.UploadImageResponseData;
import com.garlero.baby.vo.UserInfoVo;
import com.garlero.baby.vo.VersionVo;
import com.garlero.baby.vo.VideoDetailData;
import com.garlero.baby.vo.VideoDetailMoreCommentList;
import com.garlero.baby.vo.VideoZanList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器接口请求
 */
public class TaskCommand {

    /**
     * Each constant is an endpoint name appended straight onto getServerUrl() to form the POST
     * address, so the base must end with a slash. With a base of "B/", loginMethod posts to
     * "B/doLogin". The splash screen name also serves as the PrefManager cache key in
     * loadSplashScreens.
     */
    private static final String activateMethod = "doActivate";
    private static final String loginMethod = "doLogin";
    private static final String logoutMethod = "doLogout";
    /**
     * Shared by sendVerifyCode and sendResetVerifyCode, which differ only in the codeType value
     * they send.
     */
    private static final String verifyCodeMethod = "getVerifyCode";
    private static final String registerMethod = "doRegister";
    private static final String retPwdMethod = "doRetPwd";
    private static final String updatePwdMethod = "doUpdatePwd";
    private static final String saveChildMethod = "doSaveChild";
    /**
     * Holds the same string as editChildMethod further down, so editChild and editChildWithIcon
     * post to one endpoint and differ only in whether an iconUrl field is present.
     */
    private static final String editChildCopyMethod = "doEditChild";
    private static final String editUserMethod = "doEditUser";
    private static final String updateRelationshipNameMethod = "doUpdateRelationshipName";
    private static final String findFollowArticleListMethod = "doFindFollowArticleList";
    private static final String findMusicListMethod = "doFindMusicList";
    private static final String findMvListMethod = "doFindMvList";
    private static final String uploadImageMethod = "doUploadImage";
    private static final String childFansMethod = "doChildFans";
    private static final String cancelChildFansMethod = "doCancelChildFans";
    private static final String findSquareListMethod = "doFindSquareList";
    private static final String findNewTopicListMethod = "doFindNewTopicList";
    private static final String findActivityListMethod = "doFindActivityList";
    private static final String loadUserCenterMethod = "doLoadUserCenter";
    private static final String loadPersonalCenterMethod = "doLoadPersonalCenter";
    private static final String loadChildDetailMethod = "doLoadChildDetail";
    private static final String loadChildMethod = "doLoadChild";
    private static final String relateFamilyMethod = "doRelateFamily";
    private static final String findFamilyListMethod = "doFindFamilyList";
    private static final String cancelFamilyMethod = "doCancelFamily";
    private static final String inviteFamilyMethod = "doInviteFamily";
    private static final String editChildMethod = "doEditChild";
    private static final String loadArticleMethod = "doLoadArticle";
    private static final String findUnreadCommentMethod = "doFindUnreadComment";
    private static final String findNoticeListMethod = "doFindNoticeList";
    private static final String findUnreadThumbMethod = "doFindUnreadThumb";
    private static final String giftNewsListMethod = "doGiftNewsList";
    private static final String findUserReplyMethod = "doFindUserReply";
    private static final String saveArticleMethod = "doSaveArticle";
    private static final String userFansMethod = "doUserFans";
    private static final String cancelUserFansMethod = "doCancelUserFans";
    private static final String articleCommentMethod = "doArticleComment";
    private static final String articleThumbMethod = "doArticleThumb";
    private static final String findThumbListMethod = "doFindThumbList";
    private static final String findFamilyInviteMethod = "doFindFamilyInvite";
    private static final String acceptFamilyInviteMethod = "doAcceptFamilyInvite";
    private static final String uploadContactsMethod = "doUploadContacts";
    private static final String findRegUserListMethod = "doFindRegUserList";
    private static final String setMessageMethod = "doSetMessage";
    private static final String reportArticleMethod = "doReportArticle";
    private static final String reportCommentMethod = "doReportComment";
    private static final String findCommentListMethod = "doFindCommentList";
    /**
     * Used only by getBarcode, which posts to exactly this string.
     */
    private static final String barcodeMethod = "doFand2DBarcode";
    private static final String findChildListMethod = "doFindChildList";
    private static final String deleteArticleMethod = "doDeleteArticle";
    private static final String findFansListMethod = "doFindFansList";
    private static final String findUserFansNewListMethod = "doFindUserFansNewList";
    private static final String userFollowNewListMethod = "doUserFollowNewList";
    private static final String findAndroidVersionMethod = "doFindAndroidVersion";
    private static final String thirdPartyLoginMethod = "doThirdPartyLogin";
    private static final String saveOpinionFeedbackMethod = "doSaveOpinionFeedback";
    private static final String findUnreadMsgNumMethod = "doFindUnreadMsgNum";
    private static final String getQiniuUpTokenMethod = "doGetQiniuUpToken";
    private static final String topicArticleListMethod = "doTopicArticleList";
    private static final String findDiscoverListMethod = "doFindDiscoverList";
    private static final String deleteArticleCommentMethod = "doDeleteArticleComment";
    private static final String childGrowthRecordMethod = "doChildGrowthRecord";
    private static final String loadSkinbagListMethod = "doLoadSkinbagList";
    private static final String sendGiftMethod = "doSendGift";
    private static final String shareArticleNumMethod = "doShareArticleNum";
    private static final String findIndexAdListMethod = "doFindIndexAdList";
    /**
     * Used by loadSplashScreens both as the endpoint and as the key under which the raw reply is
     * cached.
     */
    private static final String splashScreenListMethod = "doSplashScreenList";

    /**
     * Taken from BaseApplication when the single instance is built, so it is the application
     * context and not the one handed to getInstance; the JPush and Utils calls below read it.
     */
    private Context context = BaseApplication.getContext();
    /**
     * Source of the stored user id and token for putAuthParams and the other direct reads below,
     * and the store that sendRequestWithCache writes cached replies into.
     */
    private PrefManager prefManager = PrefManager.getInstance();

    /**
     * Created by the first getInstance call and returned unchanged by every later one.
     */
    private static TaskCommand instance;
    /**
     * The context argument is not kept; the instance fields are filled from BaseApplication and
     * PrefManager instead.
     */
    private TaskCommand(Context context){
    }
    public static TaskCommand getInstance(Context context){
        // Only the first call builds the instance; later calls return it no matter which context
        // they pass.
        if(null == instance)
            instance = new TaskCommand(context);
        return instance;
    }

    /**
     * 服务器地址：系统属性 baby.server，未设置时为默认地址
     */
    public static String getServerUrl() {
        // Read on every call, so changing the system property redirects later requests and upload
        // zones. Endpoint names and "upload" are appended with no separator, so a base without a
        // trailing slash would run the two together.
        return System.getProperty("baby.server", "https://api.example/");
    }

    /**
     * 七牛上传区域，上传地址取自服务器地址
     */
    public static Zone getUploadZone() {
        // The upload endpoint is the server base plus "upload"; with a base of "B/" it becomes
        // "B/upload".
        ServiceAddress up = new ServiceAddress(getServerUrl() + "upload");
        // The same ServiceAddress fills both FixedZone arguments, so this zone has a single upload
        // endpoint.
        return new FixedZone(up, up);
    }

    /**
     * Plain requests never touch the cache: a null key with needSave false skips the PrefManager
     * write in sendRequestWithCache.
     */
    private BaseResponse sendRequest(String method, Map<String,Object> params, Type type) throws Exception{
        return sendRequestWithCache(method, params, type, null, false);
    }

    /**
     * Returns the parsed BaseResponse, or null when the reply is empty or Gson cannot parse it.
     * Exceptions from AESHelper.encrypt or OKHttpUtil.post are not caught and reach the caller.
     * The params map passed in is modified when it holds an "image" entry, which matters for
     * saveArticle and thirdPartyLogin because their maps come from their callers.
     */
    private BaseResponse sendRequestWithCache(String method, Map<String,Object> params, Type type, String cacheKey, boolean needSave) throws Exception{
        BaseResponse result = null;
        String imagePath = null;
        // The image entry is removed before serializing so the path stays out of the encrypted
        // JSON and travels as its own form field. The cast needs the value to be a String,
        // otherwise a ClassCastException ends the request before anything is sent.
        if(params.containsKey("image")){
            imagePath = (String) params.get("image");
            params.remove("image");
        }
        // Form fields for the POST: "params" is always present, "image" only when a path was taken
        // out above.
        Map<String,String> requests = new HashMap<String,String>();
        // One Gson instance writes the outgoing JSON and later parses the reply, using the generic
        // type from the caller's TypeToken.
        Gson gson = new Gson();
        // All remaining entries, including nested values such as the ContactItem list from
        // uploadContacts, become one JSON object; HashMap gives its keys no fixed order.
        String gsonValue = gson.toJson(params);
        // 参数含密码和令牌，只记录接口名
        LogUtil.log("mine", "发送参数-->" + method);
        // The whole JSON string is encrypted as a single value with a fixed key string, so the
        // server receives only this ciphertext in the params field.
        gsonValue = AESHelper.encrypt(gsonValue, "AES_KEY_PLACEHOLDER");
        requests.put("params", gsonValue);
        if(imagePath != null){
            requests.put("image", imagePath);
        }
        // Example: findUnreadMsgNum posts to the base plus "doFindUnreadMsgNum"; the reply arrives
        // as a raw String.
        String resultValue = OKHttpUtil.post(getServerUrl() + method, requests);
        // Only the endpoint name is logged after the reply, not the reply body.
        LogUtil.log("mine", "服务器返回字符串:");
        LogUtil.log("mine", "-"+method);
        // A null or empty reply skips parsing and leaves result null, so callers must handle a
        // null return as well as a response that reports failure.
        if(!TextUtils.isEmpty(resultValue)){
            try {
                // The Type from the caller's TypeToken keeps generic arguments such as
                // List<ChildFamilyItem>, so Gson builds those element classes rather than generic
                // maps.
                BaseResponse parsed = gson.fromJson(resultValue, type);
                // Caching needs both the flag and a response accepted by
                // ResponseStateUtil.checkResponse, so an error reply never overwrites a good copy
                // stored earlier.
                if(needSave && ResponseStateUtil.checkResponse(parsed, null)){
                    // Stores the raw reply text, not the parsed object, under cacheKey; each later
                    // accepted reply replaces it.
                    prefManager.putCacheString(cacheKey, resultValue);
                }
                // Assigned only after the cache step, so any parse failure leaves result null and
                // writes nothing.
                result = parsed;
            } catch (Exception e){
                // Parse errors are swallowed here and surface to the caller only as a null return.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Adds the stored user id and login token. A caller that puts "bepUserId" afterwards replaces
     * the stored id, because HashMap keeps the last value written for a key.
     */
    private void putAuthParams(Map<String,Object> params){
        params.put("bepUserId", prefManager.getUserId());
        params.put("checkUserToken", prefManager.getCheckUserToken());
    }

    /**
     * Sends the auth fields together with device details: push registration id, app channel, model
     * and OS release, device id and app version.
     */
    public BaseResponse activate() throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("clientId", JPushInterface.getRegistrationID(context));
        params.put("mobileType", "0");
        params.put("androidChannel", AppUtils.getChannel());
        // Model and OS release are joined by a comma; a device model "Pixel 7" on release "14"
        // sends "Pixel 7,14".
        params.put("osVersion", android.os.Build.MODEL + "," + Build.VERSION.RELEASE);
        params.put("idfa", Utils.getDeviceId(context));
        params.put("versionNumber", Utils.getVersionName(context));
        return sendRequest(activateMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Sends the phone and password with device details and no putAuthParams call; the reply type
     * is LoginResponseData.
     */
    public BaseResponse<LoginResponseData> login(String phone, String pwd) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("loginMobile", phone);
        params.put("loginPwd", pwd);
        params.put("clientId", JPushInterface.getRegistrationID(context));
        params.put("mobileType", "0");
        params.put("osVersion", android.os.Build.MODEL+","+Build.VERSION.RELEASE);
        params.put("versionNumber", Utils.getVersionName(context));
        // The cast is unchecked, so it is correct only while the TypeToken names the same
        // BaseResponse<LoginResponseData> type.
        return (BaseResponse<LoginResponseData>) sendRequest(loginMethod, params, new TypeToken<BaseResponse<LoginResponseData>>() {
        }.getType());
    }

    /**
     * codeType "0" here versus "1" in sendResetVerifyCode is the only difference between the two
     * requests.
     */
    public BaseResponse sendVerifyCode(String phone) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("loginMobile", phone);
        params.put("codeType", "0");
        return sendRequest(verifyCodeMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Same request as sendVerifyCode except that codeType is "1".
     */
    public BaseResponse sendResetVerifyCode(String phone) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("loginMobile", phone);
        params.put("codeType", "1");
        return sendRequest(verifyCodeMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Carries the phone, password and verify code plus the same device fields activate sends, but
     * no auth fields.
     */
    public BaseResponse<LoginResponseData> register(String phone, String pwd, String code) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("loginMobile", phone);
        params.put("loginPwd", pwd);
        params.put("verifyCode", code);
        params.put("clientId", JPushInterface.getRegistrationID(context));
        params.put("mobileType", "0");
        params.put("osVersion", android.os.Build.MODEL + "," + Build.VERSION.RELEASE);
        params.put("idfa", Utils.getDeviceId(context));
        params.put("androidChannel", AppUtils.getChannel());
        params.put("versionNumber", Utils.getVersionName(context));
        return (BaseResponse<LoginResponseData>)sendRequest(registerMethod, params, new TypeToken<BaseResponse<LoginResponseData>>() {
        }.getType());
    }

    /**
     * Sends the new password with the verify code and app version only; unlike register it sends
     * no device fields.
     */
    public BaseResponse<LoginResponseData> resetPassword(String phone, String pwd, String code) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("loginMobile", phone);
        params.put("loginPwd", pwd);
        params.put("verifyCode", code);
        params.put("versionNumber", Utils.getVersionName(context));
        return (BaseResponse<LoginResponseData>)sendRequest(retPwdMethod, params, new TypeToken<BaseResponse<LoginResponseData>>() {
        }.getType());
    }

    /**
     * The request body holds nothing but the stored user id and token.
     */
    public BaseResponse logout() throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        return (BaseResponse)sendRequest(logoutMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Sends the old and new password together with the auth fields and the app version.
     */
    public BaseResponse updatePassword(String oldPwd, String pwd) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("oldLoginPwd", oldPwd);
        params.put("loginPwd", pwd);
        params.put("versionNumber", Utils.getVersionName(context));
        return sendRequest(updatePwdMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    public BaseResponse<CreateChild> saveChild(String bepUserId, String childName, String childSex, String birthday) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        // Replaces the bepUserId just set by putAuthParams, so the request names the user passed
        // in while still sending the stored token.
        params.put("bepUserId", bepUserId);
        params.put("childName", childName);
        params.put("childSex", childSex);
        params.put("birthday", birthday);
        return (BaseResponse<CreateChild>)sendRequest(saveChildMethod, params, new TypeToken<BaseResponse<CreateChild>>() {
        }.getType());
    }

    /**
     * Posts to doEditChild without an iconUrl; editChildWithIcon posts the same fields plus
     * iconUrl to the same endpoint.
     */
    public BaseResponse<CreateChild> editChild(String bepChildId, String childName, String childSex, String birthday) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepChildId", bepChildId);
        params.put("childName", childName);
        params.put("childSex", childSex);
        params.put("birthday", birthday);
        return (BaseResponse<CreateChild>)sendRequest(editChildCopyMethod, params, new TypeToken<BaseResponse<CreateChild>>() {
        }.getType());
    }

    /**
     * iconUrl is sent as a plain string field; no file is uploaded by this call.
     */
    public BaseResponse<UserInfoVo> editUser(String nickname, String userSex, String iconUrl) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("nickname", nickname);
        params.put("userSex", userSex);
        params.put("iconUrl", iconUrl);
        return (BaseResponse<UserInfoVo>)sendRequest(editUserMethod, params, new TypeToken<BaseResponse<UserInfoVo>>() {
        }.getType());
    }

    /**
     * Sends the same two fields as relateFamily but to a different endpoint.
     */
    public BaseResponse updateRelationshipName(String bepChildId, String relationshipName) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepChildId", bepChildId);
        params.put("relationshipName", relationshipName);
        return sendRequest(updateRelationshipNameMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Sends the stored user id without the token. Page values are turned into strings, so curPage
     * 1 and pageSize 10 go out as "1" and "10".
     */
    public BaseResponse<HomeListData> findIndexAds(int curPage, int pageSize) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", prefManager.getUserId());
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("mobileType", "0");
        return (BaseResponse<HomeListData>) sendRequest(findIndexAdListMethod, params, new TypeToken<BaseResponse<HomeListData>>() {
        }.getType());
    }

    /**
     * Paged request with the auth fields, page values sent as strings.
     */
    public BaseResponse<HomeListData> findFollowArticles(int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<HomeListData>) sendRequest(findFollowArticleListMethod, params, new TypeToken<BaseResponse<HomeListData>>() {
        }.getType());
    }

    /**
     * Carries only the auth fields.
     */
    public BaseResponse<TopicListResponse> findNewTopics() throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        return sendRequest(findNewTopicListMethod, params, new TypeToken<BaseResponse<TopicListResponse>>() {
        }.getType());
    }

    /**
     * Carries only the auth fields.
     */
    public BaseResponse<ActivityListResponse> findActivities() throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        return sendRequest(findActivityListMethod, params, new TypeToken<BaseResponse<ActivityListResponse>>() {
        }.getType());
    }

    /**
     * Both ids come from the caller and only the token is read from the store; putAuthParams is
     * not used, so the stored id is sent only if the caller passes it.
     */
    public BaseResponse<MineData> loadUserCenter(String bepUserId, String loginUserId, int curPage, int pageSize) throws Exception {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("bepUserId", bepUserId);
        params.put("loginUserId", loginUserId);
        params.put("checkUserToken", prefManager.getCheckUserToken());
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<MineData>) sendRequest(loadUserCenterMethod, params, new TypeToken<BaseResponse<MineData>>() {
        }.getType());
    }

    /**
     * Sends the stored user id as both bepUserId and loginUserId, with the token and no paging
     * fields.
     */
    public BaseResponse<MineData> loadPersonalCenter() throws Exception {
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("bepUserId", PrefManager.getInstance().getUserId());
        params.put("loginUserId", PrefManager.getInstance().getUserId());
        params.put("checkUserToken", prefManager.getCheckUserToken());
        return sendRequest(loadPersonalCenterMethod, params, new TypeToken<BaseResponse<MineData>>() {
        }.getType());
    }

    /**
     * Paged version of loadChild, posted to its own endpoint with the same child id and auth
     * fields.
     */
    public BaseResponse<BabyCenterData> loadChildDetail(String bepChildId, int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepChildId", bepChildId);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<BabyCenterData>) sendRequest(loadChildDetailMethod, params, new TypeToken<BaseResponse<BabyCenterData>>() {
        }.getType());
    }

    /**
     * Same child id and auth fields as loadChildDetail, without paging.
     */
    public BaseResponse<BabyCenterData> loadChild(String bepChildId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepChildId", bepChildId);
        return (BaseResponse<BabyCenterData>) sendRequest(loadChildMethod, params, new TypeToken<BaseResponse<BabyCenterData>>() {
        }.getType());
    }

    /**
     * Same fields as updateRelationshipName, posted to doRelateFamily.
     */
    public BaseResponse relateFamily(String bepChildId, String relationshipName) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepChildId", bepChildId);
        params.put("relationshipName", relationshipName);
        return sendRequest(relateFamilyMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * The reply data is a list; the TypeToken carries the ChildFamilyItem element type through to
     * Gson.
     */
    public BaseResponse<List<ChildFamilyItem>> findFamilyList() throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        return sendRequest(findFamilyListMethod, params, new TypeToken<BaseResponse<List<ChildFamilyItem>>>() {
        }.getType());
    }

    /**
     * Sends both the family record id and the child id with the auth fields.
     */
    public BaseResponse cancelFamily(String bepChildFamilyId, String bepChildId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepChildFamilyId", bepChildFamilyId);
        params.put("bepChildId", bepChildId);
        return sendRequest(cancelFamilyMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * The relationName argument is sent under the key relationshipName, matching relateFamily and
     * updateRelationshipName.
     */
    public BaseResponse inviteFamily(String bepChildId, String mobile, String relationName) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepChildId", bepChildId);
        params.put("mobile", mobile);
        params.put("relationshipName", relationName);
        return sendRequest(inviteFamilyMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * The parameter order differs from editChild (iconUrl second, birthday before childSex); the
     * map keys, not the argument order, decide what the server receives.
     */
    public BaseResponse editChildWithIcon(String bepChildId, String iconUrl, String childName, String birthday, String childSex) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepChildId", bepChildId);
        params.put("childName", childName);
        params.put("childSex", childSex);
        params.put("birthday", birthday);
        params.put("iconUrl", iconUrl);
        return sendRequest(editChildMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Sends the stored user id without the token; thumbSize is always "6" here, while page values
     * come from the caller.
     */
    public BaseResponse<VideoDetailData> loadArticle(String bepArticleId, int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("bepUserId", prefManager.getUserId());
        params.put("bepArticleId", bepArticleId);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("thumbSize", "6");
        return (BaseResponse<VideoDetailData>) sendRequest(loadArticleMethod, params, new TypeToken<BaseResponse<VideoDetailData>>() {
        }.getType());
    }

    /**
     * Paged with the auth fields; findUserReplies uses the same reply type,
     * MsgEvaluateListResponseData, from a different endpoint.
     */
    public BaseResponse<MsgEvaluateListResponseData> findUnreadComments(int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<MsgEvaluateListResponseData>) sendRequest(findUnreadCommentMethod, params, new TypeToken<BaseResponse<MsgEvaluateListResponseData>>() {
        }.getType());
    }

    /**
     * Paged request with the auth fields, parsed as MsgZanListResponseData.
     */
    public BaseResponse<MsgZanListResponseData> findUnreadThumbs(int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<MsgZanListResponseData>) sendRequest(findUnreadThumbMethod, params, new TypeToken<BaseResponse<MsgZanListResponseData>>() {
        }.getType());
    }

    /**
     * Paged request with the auth fields, parsed as MsgGiftListResponseData.
     */
    public BaseResponse<MsgGiftListResponseData> findGiftNews(int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<MsgGiftListResponseData>) sendRequest(giftNewsListMethod, params, new TypeToken<BaseResponse<MsgGiftListResponseData>>() {
        }.getType());
    }

    /**
     * Paged request with the auth fields, parsed as MsgNewsListResponseData.
     */
    public BaseResponse<MsgNewsListResponseData> findNotices(int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<MsgNewsListResponseData>) sendRequest(findNoticeListMethod, params, new TypeToken<BaseResponse<MsgNewsListResponseData>>() {
        }.getType());
    }

    /**
     * Shares its reply type with findUnreadComments but posts to doFindUserReply.
     */
    public BaseResponse<MsgEvaluateListResponseData> findUserReplies(int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<MsgEvaluateListResponseData>) sendRequest(findUserReplyMethod, params, new TypeToken<BaseResponse<MsgEvaluateListResponseData>>() {
        }.getType());
    }

    /**
     * The caller builds the whole map, auth fields included, since nothing is added here; an
     * "image" entry is removed from that same map by sendRequestWithCache.
     */
    public BaseResponse<SaveVideoData> saveArticle(HashMap<String,Object> params) throws Exception{
        return (BaseResponse<SaveVideoData>) sendRequest(saveArticleMethod, params, new TypeToken<BaseResponse<SaveVideoData>>() {
        }.getType());
    }

    /**
     * Sends followUserId with the auth fields; cancelUserFans sends the same field to its own
     * endpoint.
     */
    public BaseResponse followUser(String followUserId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("followUserId", followUserId);
        return sendRequest(userFansMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Same request shape as followUser, posted to doCancelUserFans.
     */
    public BaseResponse cancelUserFans(String followUserId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("followUserId", followUserId);
        return sendRequest(cancelUserFansMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Posts to "doChildFans". unfollowChild posts the same bepChildId to "doCancelChildFans".
     */
    public BaseResponse followChild(String bepChildId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepChildId", bepChildId);
        return sendRequest(childFansMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    public BaseResponse unfollowChild(String bepChildId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepChildId", bepChildId);
        return sendRequest(cancelChildFansMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Sends only the article id with the auth fields.
     */
    public BaseResponse reportArticle(String bepArticleId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepArticleId", bepArticleId);
        return sendRequest(reportArticleMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Also sends mobileType, push registration id and model with OS release, the same device
     * fields saveOpinionFeedback adds.
     */
    public BaseResponse reportComment(String bepArticleCommentId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepArticleCommentId", bepArticleCommentId);
        params.put("mobileType", "0");
        params.put("clientId", JPushInterface.getRegistrationID(context));
        params.put("osVersion", android.os.Build.MODEL+","+Build.VERSION.RELEASE);
        return sendRequest(reportCommentMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * content, voiceUrl, voiceTime and replyCommentId are all sent as given; the caller decides
     * which of them carry values.
     */
    public BaseResponse articleComment(String bepArticleId, String content, String voiceUrl, String voiceTime, String replyCommentId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepArticleId", bepArticleId);
        params.put("content", content);
        params.put("voiceUrl", voiceUrl);
        params.put("voiceTime", voiceTime);
        params.put("replyCommentId", replyCommentId);
        return sendRequest(articleCommentMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * isCannel is passed through unchanged as a string to doArticleThumb.
     */
    public BaseResponse articleThumb(String bepArticleId, String isCannel) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("bepArticleId", bepArticleId);
        params.put("isCannel", isCannel);
        return sendRequest(articleThumbMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Sends the stored user id without the token, plus the article id and page values.
     */
    public BaseResponse<VideoZanList> findThumbList(String bepArticleId, int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("bepUserId", prefManager.getUserId());
        params.put("bepArticleId", bepArticleId);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<VideoZanList>) sendRequest(findThumbListMethod, params, new TypeToken<BaseResponse<VideoZanList>>() {
        }.getType());
    }

    /**
     * The ContactItem list goes into the map as is and is serialized by Gson as a JSON array
     * inside the encrypted params field.
     */
    public BaseResponse uploadContacts(List<ContactItem> items) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("contacts", items);
        return sendRequest(uploadContactsMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * The reply data is a list of RegistedUserItem, typed through the TypeToken.
     */
    public BaseResponse<List<RegistedUserItem>> findRegUsers() throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        return sendRequest(findRegUserListMethod, params, new TypeToken<BaseResponse<List<RegistedUserItem>>>() {
        }.getType());
    }

    /**
     * The four settings are sent as strings exactly as the caller supplies them.
     */
    public BaseResponse setMessage(String isComment, String isThumb, String isPrivateMessage, String isNotice) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("isComment", isComment);
        params.put("isThumb", isThumb);
        params.put("isPrivateMessage", isPrivateMessage);
        params.put("isNotice", isNotice);
        return sendRequest(setMessageMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Paged request with the auth fields, parsed as MsgInviteList.
     */
    public BaseResponse<MsgInviteList> findFamilyInvites(int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        putAuthParams(params);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<MsgInviteList>) sendRequest(findFamilyInviteMethod, params, new TypeToken<BaseResponse<MsgInviteList>>() {
        }.getType());
    }

    /**
     * Sends only the family record id, with no user id or token.
     */
    public BaseResponse acceptFamilyInvite(String bepChildFamilyId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("bepChildFamilyId", bepChildFamilyId);
        return sendRequest(acceptFamilyInviteMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Sends the article id and page values only, with no user fields.
     */
    public BaseResponse<VideoDetailMoreCommentList> findCommentList(String bepArticleId, int curPage, int pageSize) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("bepArticleId", bepArticleId);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<VideoDetailMoreCommentList>) sendRequest(findCommentListMethod, params, new TypeToken<BaseResponse<VideoDetailMoreCommentList>>() {
        }.getType());
    }

    /**
     * The reply data is a plain String rather than an object.
     */
    public BaseResponse<String> getBarcode(String bepChildId) throws Exception{
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("bepChildId", bepChildId);
        return (BaseResponse<String>) sendRequest(barcodeMethod, params, new TypeToken<BaseResponse<String>>() {
        }.getType());
    }

    /**
     * Carries only the auth fields.
     */
    public BaseResponse<FindChildListData> findChildList() throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        putAuthParams(params);
        return (BaseResponse<FindChildListData>) sendRequest(findChildListMethod, params, new TypeToken<BaseResponse<FindChildListData>>() {
        }.getType());
    }

    /**
     * Sends the article id with the auth fields.
     */
    public BaseResponse deleteArticle(String bepArticleId) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        putAuthParams(params);
        params.put("bepArticleId", bepArticleId);
        return sendRequest(deleteArticleMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Sends the child id and page values only, with no user fields.
     */
    public BaseResponse<BabyFunsList> findFansList(String bepChildId, int curPage, int pageSize) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bepChildId", bepChildId);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<BabyFunsList>) sendRequest(findFansListMethod, params, new TypeToken<BaseResponse<BabyFunsList>>() {
        }.getType());
    }

    /**
     * Sends the same fields as userFollowNewList, with loginUserId read from the store and
     * bepUserId from the caller, to a different endpoint.
     */
    public BaseResponse<BabyFunsList> findUserFansNewList(String bepUserId, int curPage, int pageSize) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", bepUserId);
        params.put("loginUserId", prefManager.getUserId());
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<BabyFunsList>) sendRequest(findUserFansNewListMethod, params, new TypeToken<BaseResponse<BabyFunsList>>() {
        }.getType());
    }

    /**
     * Same fields as findUserFansNewList, posted to doUserFollowNewList.
     */
    public BaseResponse<BabyFunsList> userFollowNewList(String bepUserId, int curPage, int pageSize) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", bepUserId);
        params.put("loginUserId", prefManager.getUserId());
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<BabyFunsList>) sendRequest(userFollowNewListMethod, params, new TypeToken<BaseResponse<BabyFunsList>>() {
        }.getType());
    }

    /**
     * Sends only the app channel code, with no user fields.
     */
    public BaseResponse<VersionVo> findAndroidVersion() throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channelCode", AppUtils.getChannel());
        return (BaseResponse<VersionVo>) sendRequest(findAndroidVersionMethod, params, new TypeToken<BaseResponse<VersionVo>>() {
        }.getType());
    }

    /**
     * As with saveArticle, the caller supplies the full map, nothing is added here, and an "image"
     * entry would be removed from it.
     */
    public BaseResponse<LoginResponseData> thirdPartyLogin(HashMap<String,Object> params) throws Exception{
        return (BaseResponse<LoginResponseData>) sendRequest(thirdPartyLoginMethod, params, new TypeToken<BaseResponse<LoginResponseData>>() {
        }.getType());
    }

    /**
     * Adds mobileType, push registration id and model with OS release alongside the feedback text
     * and auth fields.
     */
    public BaseResponse saveOpinionFeedback(String content) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        putAuthParams(params);
        params.put("content", content);
        params.put("mobileType", "0");
        params.put("clientId", JPushInterface.getRegistrationID(context));
        params.put("osVersion", android.os.Build.MODEL+","+android.os.Build.VERSION.RELEASE);
        return sendRequest(saveOpinionFeedbackMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Carries only the auth fields; the reply is parsed as UnreadMsgNumResponseVo.
     */
    public BaseResponse<UnreadMsgNumResponseVo> findUnreadMsgNum() throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        putAuthParams(params);
        return (BaseResponse<UnreadMsgNumResponseVo>) sendRequest(findUnreadMsgNumMethod, params, new TypeToken<BaseResponse<UnreadMsgNumResponseVo>>() {
        }.getType());
    }

    /**
     * Carries only the auth fields; the reply is parsed as UpLoadToken.
     */
    public BaseResponse<UpLoadToken> getQiniuUpToken() throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        putAuthParams(params);
        return (BaseResponse<UpLoadToken>) sendRequest(getQiniuUpTokenMethod, params, new TypeToken<BaseResponse<UpLoadToken>>() {
        }.getType());
    }

    /**
     * path is a local file. It goes out as the "image" part beside the encrypted params, and the
     * reply carries the stored image URL.
     */
    public BaseResponse<UploadImageResponseData> uploadImage(String path) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        putAuthParams(params);
        // Placed in the map so that sendRequestWithCache lifts it out into its own form field; it
        // never appears in the encrypted JSON.
        params.put("image", path);
        return (BaseResponse<UploadImageResponseData>) sendRequest(uploadImageMethod, params, new TypeToken<BaseResponse<UploadImageResponseData>>() {
        }.getType());
    }

    /**
     * The topicTitle argument is sent under the key "title", with the stored user id and page
     * values.
     */
    public BaseResponse<HomeVideoList> findTopicArticles(String topicTitle, int curPage, int pageSize) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", prefManager.getUserId());
        params.put("title", topicTitle);
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<HomeVideoList>) sendRequest(topicArticleListMethod, params, new TypeToken<BaseResponse<HomeVideoList>>() {
        }.getType());
    }

    /**
     * Sends the stored user id and mobileType "0", without the token.
     */
    public BaseResponse<HomeFindResponseVo> findDiscover() throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", prefManager.getUserId());
        params.put("mobileType", "0");
        return (BaseResponse<HomeFindResponseVo>) sendRequest(findDiscoverListMethod, params, new TypeToken<BaseResponse<HomeFindResponseVo>>() {
        }.getType());
    }

    /**
     * Carries only the auth fields; the reply is parsed as SquareResponseVo.
     */
    public BaseResponse<SquareResponseVo> getSquareData() throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        putAuthParams(params);
        return (BaseResponse<SquareResponseVo>) sendRequest(findSquareListMethod, params, new TypeToken<BaseResponse<SquareResponseVo>>() {
        }.getType());
    }

    /**
     * Sends the comment id and article id only, with no user id or token.
     */
    public BaseResponse deleteArticleComment(String bepArticleCommentId, String bepArticleId) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bepArticleCommentId", bepArticleCommentId);
        params.put("bepArticleId", bepArticleId);
        return sendRequest(deleteArticleCommentMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Sends the stored user id without the token, plus page values.
     */
    public BaseResponse<ArticleList> findChildGrowthRecords(int curPage, int pageSize) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", prefManager.getUserId());
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<ArticleList>) sendRequest(childGrowthRecordMethod, params, new TypeToken<BaseResponse<ArticleList>>() {
        }.getType());
    }

    /**
     * Sends mobileType "0" and page values with no user fields; getMusicList and getThemeList
     * build the same map for their own endpoints.
     */
    public BaseResponse<SkinCenterList> loadSkinbagList(int curPage, int pageSize) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobileType", "0");
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<SkinCenterList>) sendRequest(loadSkinbagListMethod, params, new TypeToken<BaseResponse<SkinCenterList>>() {
        }.getType());
    }

    /**
     * Same map as loadSkinbagList, posted to doFindMusicList.
     */
    public BaseResponse<MVMusicList> getMusicList(int curPage, int pageSize) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobileType", "0");
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<MVMusicList>) sendRequest(findMusicListMethod, params, new TypeToken<BaseResponse<MVMusicList>>() {
        }.getType());
    }

    /**
     * Same map as loadSkinbagList, posted to doFindMvList.
     */
    public BaseResponse<MVThemeList> getThemeList(int curPage, int pageSize) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobileType", "0");
        params.put("pageNo", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        return (BaseResponse<MVThemeList>) sendRequest(findMvListMethod, params, new TypeToken<BaseResponse<MVThemeList>>() {
        }.getType());
    }

    /**
     * bepUserId comes from the caller while loginUserId is the stored user id; no token is sent.
     */
    public BaseResponse sendGift(String bepUserId, String bepArticleId, String bepGiftId) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", bepUserId);
        params.put("loginUserId", prefManager.getUserId());
        params.put("bepArticleId", bepArticleId);
        params.put("bepGiftId", bepGiftId);
        return sendRequest(sendGiftMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * Sends the stored user id and article id without the token.
     */
    public BaseResponse shareArticleNum(String bepArticleId) throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bepUserId", prefManager.getUserId());
        params.put("bepArticleId", bepArticleId);
        return sendRequest(shareArticleNumMethod, params, new TypeToken<BaseResponse>() {
        }.getType());
    }

    /**
     * The only request here that caches: the endpoint name doubles as the PrefManager key and the
     * raw reply is saved when accepted. The return value is still the freshly parsed reply, or
     * null on an empty or unparseable one.
     */
    public BaseResponse<ArrayList<SplashAdVo>> loadSplashScreens() throws Exception{
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobileType", "0");
        return (BaseResponse<ArrayList<SplashAdVo>>)sendRequestWithCache(splashScreenListMethod, params, new TypeToken<BaseResponse<ArrayList<SplashAdVo>>>(){}.getType(), splashScreenListMethod, true);
    }
}
