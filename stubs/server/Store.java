// Stand-in for the app's backend server (the real one can't be had): data and endpoint rules.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: the in-memory data and the rules of each endpoint (accounts,
 * tokens, verify codes, children and family, follows, articles and topics, comments, likes, gifts,
 * messages, reports, feedback) plus the catalogue read from catalogue.json. One lock guards it all.
 */
public class Store {

    static final int OK = 2000;
    static final int TOKEN_INVALID = 3000;
    static final int BAD_PARAM = 4001;
    static final int PHONE_TAKEN = 4002;
    static final int NO_ACCOUNT = 4003;
    static final int WRONG_PASSWORD = 4004;
    static final int WRONG_CODE = 4005;
    static final int NOT_LOGGED_IN = 4006;
    static final int NOT_FOUND = 4007;
    static final int FORBIDDEN = 4008;
    static final int DUPLICATE = 4009;

    private static final long DAY = 24L * 3600 * 1000;
    /** The topic pattern the publish screen uses. */
    private static final Pattern TOPIC = Pattern.compile("#[^#]+?#");

    /** A refused call: the code and the message the app shows. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        long id;
        String mobile, pwd, nickname, iconUrl = "", userSex = "", userSign = "", userArea = "";
        String loginType, unionid, openid, token, lastVisit;
        String isComment = "1", isThumb = "1", isPrivateMessage = "1", isNotice = "1";
        Long childId;
        int integralNum;
        long created;
        List<String> contacts = new ArrayList<String>();
    }

    static class Child {
        long id, ownerId, created;
        String childName, childSex, birthday, iconUrl = "", backgroundImage = "";
    }

    /** A family link: accepted (isPass 1) or an invitation (isPass 0). */
    static class Family {
        long id, childId, created;
        Long userId, invitedBy;
        String mobile, relationshipName;
        int isPass;
    }

    static class Article {
        long id, userId, created;
        Long childId;
        String content, videoUrl, coverUrl, uploadType;
        List<String> topics = new ArrayList<String>();
        int shareNum;
    }

    static class Topic {
        long id, created, used;
        String title;
    }

    static class Comment {
        long id, articleId, userId, created;
        Long replyCommentId, replyUserId;
        String content, voiceUrl, voiceTime;
        boolean read, replyRead;
    }

    static class Thumb {
        long articleId, userId, created;
        boolean read;
    }

    static class Gift {
        long id, fromId, toId, articleId, created;
        String giftId;
        boolean read;
    }

    /** A user following a user, or (in childFans) a user following a child. */
    static class Follow {
        long id, from, to, created;
    }

    /** A report or a feedback message. */
    static class Note {
        long id, created;
        Long userId;
        String kind, targetId, content, device;
    }

    private final String base;
    private final JsonObject catalogue;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> seqs = new HashMap<String, Long>();
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
    private final Map<Long, Child> children = new LinkedHashMap<Long, Child>();
    private final Map<Long, Family> families = new LinkedHashMap<Long, Family>();
    private final Map<Long, Article> articles = new LinkedHashMap<Long, Article>();
    private final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
    private final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    private final List<Thumb> thumbs = new ArrayList<Thumb>();
    private final List<Gift> gifts = new ArrayList<Gift>();
    private final List<Follow> follows = new ArrayList<Follow>();
    private final List<Follow> childFans = new ArrayList<Follow>();
    private final List<Note> reports = new ArrayList<Note>();
    private final List<Note> feedback = new ArrayList<Note>();
    /** Stored files by key; read without the lock by the media handler. */
    final Map<String, byte[]> media = new ConcurrentHashMap<String, byte[]>();

    Store(String base, JsonObject catalogue) {
        this.base = base;
        this.catalogue = catalogue;
        for (JsonElement t : cat("topics")) {
            topic(t.getAsString());
        }
    }

    // ---------------------------------------------------------------- read access for tests

    /** The last verify code issued for a phone, or null. */
    public synchronized String lastVerifyCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The whole stored state as JSON (users, children, families, articles, comments, ...). */
    public synchronized JsonObject dump() {
        return new Gson().toJsonTree(m("users", list(users.values()), "children", list(children.values()),
                "families", list(families.values()), "articles", list(articles.values()),
                "topics", list(topics.values()), "comments", list(comments.values()), "thumbs", thumbs,
                "gifts", gifts, "follows", follows, "childFans", childFans, "reports", reports,
                "feedback", feedback, "devices", list(devices.values()), "media", list(media.keySet())))
                .getAsJsonObject();
    }

    // ---------------------------------------------------------------- dispatch

    /** Runs one endpoint; returns its returnObj (null for none) or throws Fail. */
    synchronized Object call(String method, JsonObject p, byte[] image) {
        switch (method) {
            case "doActivate": return activate(p);
            case "doLogin": return login(p);
            case "getVerifyCode": return verifyCode(p);
            case "doRegister": return register(p);
            case "doRetPwd": return resetPassword(p);
            case "doLogout": auth(p).token = null; return null;
            case "doUpdatePwd": return updatePassword(p);
            case "doThirdPartyLogin": return thirdPartyLogin(p);
            case "doEditUser": return editUser(p);
            case "doSetMessage": return setMessage(p);
            case "doSaveOpinionFeedback": return note(feedback, "feedback", auth(p), null, p);
            case "doFindAndroidVersion": return version(p);
            case "doFindUnreadMsgNum": return unread(auth(p));
            case "doGetQiniuUpToken": return upTokens(p);
            case "doUploadImage": return uploadImage(p, image);
            case "doSaveChild": return saveChild(p);
            case "doEditChild": return editChild(p);
            case "doUpdateRelationshipName": return updateRelation(p);
            case "doLoadChild":
            case "doLoadChildDetail": return babyCenter(child(p), tokenUser(p), p);
            case "doRelateFamily": return relateFamily(p);
            case "doFindFamilyList": return familyList(auth(p));
            case "doCancelFamily": return cancelFamily(p);
            case "doInviteFamily": return inviteFamily(p);
            case "doFindFamilyInvite": return invites(p);
            case "doAcceptFamilyInvite": return acceptInvite(p);
            case "doFand2DBarcode": return barcode(child(p));
            case "doFindChildList": return childList(auth(p));
            case "doFindFansList": return childFanList(p);
            case "doChildFans": return followChild(p, true);
            case "doCancelChildFans": return followChild(p, false);
            case "doLoadUserCenter": return userCenter(p);
            case "doLoadPersonalCenter": return personalCenter(p);
            case "doUserFans": return followUser(p, true);
            case "doCancelUserFans": return followUser(p, false);
            case "doFindUserFansNewList": return userList(p, true);
            case "doUserFollowNewList": return userList(p, false);
            case "doUploadContacts": return uploadContacts(p);
            case "doFindRegUserList": return regUsers(auth(p));
            case "doFindIndexAdList": return indexFeed(p);
            case "doFindFollowArticleList": return followFeed(p);
            case "doFindNewTopicList": return newTopics(p);
            case "doTopicArticleList": return topicFeed(p);
            case "doFindDiscoverList": return discover(p);
            case "doFindSquareList": return square(p);
            case "doFindActivityList": return activities(p);
            case "doChildGrowthRecord": return growthRecord(p);
            case "doSaveArticle": return saveArticle(p);
            case "doLoadArticle": return loadArticle(p);
            case "doFindCommentList": return commentPage(article(p), p);
            case "doArticleComment": return addComment(p);
            case "doDeleteArticleComment": return deleteComment(p);
            case "doReportComment": return note(reports, "comment", auth(p), comment(p).id, p);
            case "doArticleThumb": return thumb(p);
            case "doFindThumbList": return thumbList(p);
            case "doDeleteArticle": return deleteArticle(p);
            case "doReportArticle": return note(reports, "article", auth(p), article(p).id, p);
            case "doSendGift": return sendGift(p);
            case "doShareArticleNum": article(p).shareNum++; return null;
            case "doFindUnreadComment": return commentNews(p, false);
            case "doFindUserReply": return commentNews(p, true);
            case "doFindUnreadThumb": return thumbNews(p);
            case "doGiftNewsList": return giftNews(p);
            case "doFindNoticeList": return notices(p);
            case "doLoadSkinbagList": return page(list(cat("skins")), p, resolver());
            case "doSplashScreenList": return resolve(cat("splashAds"));
            case "doFindMusicList": return page(list(cat("music")), p, resolver());
            case "doFindMvList": return page(list(cat("mvThemes")), p, resolver());
            default: throw new UnsupportedOperationException(method);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Object activate(JsonObject p) {
        User u = tokenUser(p);
        device(p, u);
        String today = day(now());
        if (u != null && !today.equals(u.lastVisit)) {
            u.lastVisit = today;
            u.integralNum++;
        }
        return null;
    }

    private Object login(JsonObject p) {
        User u = byMobile(phone(p, "loginMobile"));
        if (u == null) {
            throw new Fail(NO_ACCOUNT, "该手机号还没有注册");
        }
        if (u.pwd == null || !u.pwd.equals(hash(s(p, "loginPwd")))) {
            throw new Fail(WRONG_PASSWORD, "密码错误");
        }
        device(p, u);
        return loginData(newToken(u));
    }

    private Object verifyCode(JsonObject p) {
        String phone = phone(p, "loginMobile");
        String type = s(p, "codeType");
        if ("0".equals(type) && byMobile(phone) != null) {
            throw new Fail(PHONE_TAKEN, "该手机号已注册，请直接登录");
        } else if ("1".equals(type) && byMobile(phone) == null) {
            throw new Fail(NO_ACCOUNT, "该手机号还没有注册");
        } else if (!"0".equals(type) && !"1".equals(type)) {
            throw new Fail(BAD_PARAM, "参数错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, new String[]{code, String.valueOf(now() + 10 * 60 * 1000)});
        lastCodes.put(phone, code);
        System.out.println("[stub-server] 验证码 " + phone + " (" + ("0".equals(type) ? "注册" : "找回密码") + "): " + code);
        return null;
    }

    private void useCode(String phone, String type, String code) {
        String[] c = codes.get(phone + "/" + type);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < now()) {
            throw new Fail(WRONG_CODE, "验证码错误或已过期");
        }
        codes.remove(phone + "/" + type);
    }

    private Object register(JsonObject p) {
        String phone = phone(p, "loginMobile");
        String pwd = password(p, "loginPwd");
        if (byMobile(phone) != null) {
            throw new Fail(PHONE_TAKEN, "该手机号已注册，请直接登录");
        }
        useCode(phone, "0", s(p, "verifyCode"));
        User u = newUser(phone.substring(0, 3) + "****" + phone.substring(7));
        u.mobile = phone;
        u.pwd = hash(pwd);
        // invitations sent to this phone before it had an account now belong to it
        for (Family f : families.values()) {
            if (f.userId == null && phone.equals(f.mobile)) {
                f.userId = u.id;
            }
        }
        device(p, u);
        return loginData(newToken(u));
    }

    private Object resetPassword(JsonObject p) {
        String phone = phone(p, "loginMobile");
        String pwd = password(p, "loginPwd");
        User u = byMobile(phone);
        if (u == null) {
            throw new Fail(NO_ACCOUNT, "该手机号还没有注册");
        }
        useCode(phone, "1", s(p, "verifyCode"));
        u.pwd = hash(pwd);
        return loginData(newToken(u));
    }

    private Object updatePassword(JsonObject p) {
        User u = auth(p);
        if (u.pwd == null || !u.pwd.equals(hash(s(p, "oldLoginPwd")))) {
            throw new Fail(WRONG_PASSWORD, "原密码错误");
        }
        u.pwd = hash(password(p, "loginPwd"));
        return null;
    }

    private Object thirdPartyLogin(JsonObject p) {
        String type = s(p, "loginType");
        String uid = empty(s(p, "unionid")) ? s(p, "openid") : s(p, "unionid");
        if (empty(type) || empty(uid)) {
            throw new Fail(BAD_PARAM, "登录信息不完整");
        }
        User u = null;
        for (User x : users.values()) {
            if (type.equals(x.loginType) && uid.equals(x.unionid)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser(empty(s(p, "nickname")) ? "宝宝家长" : s(p, "nickname"));
            u.loginType = type;
            u.unionid = uid;
            u.openid = s(p, "openid");
            u.iconUrl = url(s(p, "iconUrl"));
            u.userSex = nz(s(p, "userSex"));
            u.userArea = nz(s(p, "userArea")).replace("null", "");
        }
        device(p, u);
        return loginData(newToken(u));
    }

    private Object editUser(JsonObject p) {
        User u = auth(p);
        if (!empty(s(p, "nickname"))) {
            u.nickname = s(p, "nickname").trim();
        }
        if ("0".equals(s(p, "userSex")) || "1".equals(s(p, "userSex"))) {
            u.userSex = s(p, "userSex");
        }
        if (!empty(s(p, "iconUrl"))) {
            u.iconUrl = url(s(p, "iconUrl"));
        }
        return m("bepUserId", str(u.id), "nickname", u.nickname, "userSex", u.userSex, "iconUrl", u.iconUrl);
    }

    private Object setMessage(JsonObject p) {
        User u = auth(p);
        u.isComment = flag(p, "isComment", u.isComment);
        u.isThumb = flag(p, "isThumb", u.isThumb);
        u.isPrivateMessage = flag(p, "isPrivateMessage", u.isPrivateMessage);
        u.isNotice = flag(p, "isNotice", u.isNotice);
        return null;
    }

    private Object version(JsonObject p) {
        JsonElement fallback = null;
        for (JsonElement v : cat("versions")) {
            String channel = v.getAsJsonObject().get("channelCode").getAsString();
            if (channel.equals(s(p, "channelCode"))) {
                return resolve(v);
            } else if (channel.isEmpty()) {
                fallback = v;
            }
        }
        if (fallback == null) {
            throw new Fail(NOT_FOUND, "已是最新版本");
        }
        return resolve(fallback);
    }

    private Object unread(User u) {
        int comment = 0, reply = 0, thumb = 0, gift = 0;
        for (Comment c : comments.values()) {
            if (!c.read && c.userId != u.id && articles.get(c.articleId).userId == u.id) {
                comment++;
            }
            if (!c.replyRead && c.replyUserId != null && c.replyUserId == u.id) {
                reply++;
            }
        }
        for (Thumb t : thumbs) {
            if (!t.read && t.userId != u.id && articles.get(t.articleId).userId == u.id) {
                thumb++;
            }
        }
        for (Gift g : gifts) {
            if (!g.read && g.toId == u.id) {
                gift++;
            }
        }
        return m("noCommentNum", comment, "noReplyNum", reply, "noThumbNum", thumb, "noGiftNum", gift);
    }

    private Object upTokens(JsonObject p) {
        auth(p);
        long deadline = now() / 1000 + 3600;
        return m("imageToken", Media.upToken("baby-image", deadline), "videoToken", Media.upToken("baby-video", deadline),
                "voiceToken", Media.upToken("baby-voice", deadline), "qiniuTime", String.valueOf(deadline));
    }

    private Object uploadImage(JsonObject p, byte[] image) {
        User u = auth(p);
        if (image == null || image.length == 0) {
            throw new Fail(BAD_PARAM, "请选择图片");
        }
        String key = Media.etag(image);
        media.put(key, image);
        return m("bepUserId", str(u.id), "imageUrl", url(key));
    }

    // ---------------------------------------------------------------- children and family

    private Object saveChild(JsonObject p) {
        User u = user(id(p, "bepUserId"));
        if (u == null) {
            throw new Fail(NOT_FOUND, "用户不存在");
        }
        String token = s(p, "checkUserToken");
        // a new account creates its first child before the app keeps its session: the id is enough
        if ((empty(token) || !token.equals(u.token)) && currentChild(u) != null) {
            throw empty(token) ? new Fail(NOT_LOGGED_IN, "请先登录") : new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Child c = new Child();
        c.id = seq("child");
        c.ownerId = u.id;
        c.created = now();
        editChildFields(c, p, true);
        children.put(c.id, c);
        link(c, u, "1".equals(u.userSex) ? "爸爸" : "0".equals(u.userSex) ? "妈妈" : "", 1, null);
        u.childId = c.id;
        return childData(u, c);
    }

    private Object editChild(JsonObject p) {
        User u = auth(p);
        Child c = child(p);
        member(u, c);
        editChildFields(c, p, false);
        return childData(u, c);
    }

    private void editChildFields(Child c, JsonObject p, boolean create) {
        String name = s(p, "childName");
        if (!empty(name)) {
            c.childName = name.trim();
        } else if (create) {
            throw new Fail(BAD_PARAM, "请输入宝宝的昵称");
        }
        String sex = sexCode(s(p, "childSex"));
        if (!empty(sex)) {
            c.childSex = sex;
        } else if (create) {
            c.childSex = "1";
        }
        String birthday = s(p, "birthday");
        if (!empty(birthday)) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                f.setLenient(false);
                c.birthday = f.format(f.parse(birthday.trim()));
            } catch (ParseException e) {
                throw new Fail(BAD_PARAM, "生日格式不正确");
            }
        } else if (create) {
            throw new Fail(BAD_PARAM, "请选择宝宝的生日");
        }
        if (!empty(s(p, "iconUrl"))) {
            c.iconUrl = url(s(p, "iconUrl"));
        }
    }

    private Map<String, Object> childData(User u, Child c) {
        Map<String, Object> d = loginData(u);
        d.put("bepChildId", str(c.id));
        d.put("childName", c.childName);
        d.put("childSex", c.childSex);
        d.put("birthday", c.birthday);
        d.put("iconUrl", u.iconUrl);
        d.put("childIconUrl", c.iconUrl);
        return d;
    }

    private Object updateRelation(JsonObject p) {
        User u = auth(p);
        Family f = family(child(p).id, u.id);
        if (f == null) {
            throw new Fail(NOT_FOUND, "你还不是该宝宝的亲友团成员");
        }
        if (empty(s(p, "relationshipName"))) {
            throw new Fail(BAD_PARAM, "请选择你和宝宝的关系");
        }
        f.relationshipName = s(p, "relationshipName").trim();
        return null;
    }

    private Object babyCenter(final Child c, final User viewer, JsonObject p) {
        User owner = users.get(c.ownerId);
        Family own = viewer == null ? null : family(c.id, viewer.id);
        int familyNum = 0;
        for (Family f : families.values()) {
            if (f.childId == c.id && f.isPass == 1) {
                familyNum++;
            }
        }
        return m("bepChildId", str(c.id), "bepUserId", str(owner.id), "nickname", owner.nickname,
                "childName", c.childName, "childSex", c.childSex, "birthday", c.birthday, "iconUrl", c.iconUrl,
                "backgroundImage", c.backgroundImage, "familyNum", familyNum, "fansNum", fans(c.id).size(),
                "isFans", viewer != null && fanOf(viewer.id, c.id) != null ? "1" : "0",
                "relationshipName", own == null ? "" : own.relationshipName,
                "articleList", page(newest(articles.values(), a -> a.childId != null && a.childId == c.id), p,
                        articleMapper(viewer)));
    }

    private Object relateFamily(JsonObject p) {
        User u = auth(p);
        Child c = child(p);
        String relation = s(p, "relationshipName");
        if (empty(relation)) {
            throw new Fail(BAD_PARAM, "请选择你和宝宝的关系");
        }
        Family f = family(c.id, u.id);
        if (f != null && f.isPass == 1) {
            throw new Fail(DUPLICATE, "你已经是该宝宝的亲友团成员了");
        } else if (f != null) {
            f.isPass = 1;
            f.relationshipName = relation.trim();
        } else {
            link(c, u, relation.trim(), 1, null);
        }
        if (currentChild(u) == null) {
            u.childId = c.id;
        }
        return null;
    }

    private Object familyList(User u) {
        List<Object> out = new ArrayList<Object>();
        for (Child c : myChildren(u)) {
            List<Object> rows = new ArrayList<Object>();
            for (Family f : families.values()) {
                if (f.childId == c.id) {
                    User fu = f.userId == null ? null : users.get(f.userId);
                    rows.add(m("bepChildFamilyId", str(f.id), "bepUserId", fu == null ? "" : str(fu.id),
                            "bepChildId", str(c.id), "mobile", nz(f.mobile), "relationshipName", f.relationshipName,
                            "isPass", f.isPass, "nickname", fu == null ? "" : fu.nickname,
                            "iconUrl", fu == null ? "" : fu.iconUrl));
                }
            }
            out.add(m("bepChildId", str(c.id), "childName", c.childName, "iconUrl", c.iconUrl,
                    "backgroundImage", c.backgroundImage, "familyList", rows));
        }
        return out;
    }

    private Object cancelFamily(JsonObject p) {
        User u = auth(p);
        Family f = families.get(id(p, "bepChildFamilyId"));
        if (f == null) {
            throw new Fail(NOT_FOUND, "该亲友关系不存在");
        }
        boolean own = f.userId != null && f.userId == u.id;
        if (!own) {
            member(u, children.get(f.childId));
        }
        families.remove(f.id);
        User gone = f.userId == null ? null : users.get(f.userId);
        if (gone != null && gone.childId != null && gone.childId == f.childId) {
            gone.childId = null;
        }
        return null;
    }

    private Object inviteFamily(JsonObject p) {
        User u = auth(p);
        Child c = child(p);
        member(u, c);
        String mobile = phone(p, "mobile");
        String relation = s(p, "relationshipName");
        if (empty(relation)) {
            throw new Fail(BAD_PARAM, "请选择对方和宝宝的关系");
        }
        User invitee = byMobile(mobile);
        if (invitee == u) {
            throw new Fail(BAD_PARAM, "不能邀请自己");
        }
        for (Family f : families.values()) {
            if (f.childId == c.id && (mobile.equals(f.mobile) || invitee != null && f.userId != null && f.userId == invitee.id)) {
                if (f.isPass == 1) {
                    throw new Fail(DUPLICATE, "对方已经是亲友团成员了");
                }
                f.relationshipName = relation.trim();
                f.invitedBy = u.id;
                return null;
            }
        }
        Family f = link(c, invitee, relation.trim(), 0, u.id);
        f.mobile = mobile;
        return null;
    }

    private Object invites(JsonObject p) {
        final User u = auth(p);
        return page(newest(families.values(), f -> f.isPass == 0 && f.userId != null && f.userId == u.id), p, f -> {
            Child c = children.get(f.childId);
            User from = f.invitedBy == null ? null : users.get(f.invitedBy);
            return m("bepChildFamilyId", str(f.id), "bepChildId", str(c.id), "childName", c.childName,
                    "iconUrl", c.iconUrl.isEmpty() && from != null ? from.iconUrl : c.iconUrl,
                    "relationshipName", f.relationshipName, "nickname", from == null ? "" : from.nickname,
                    "inviteTime", time(f.created));
        });
    }

    private Object acceptInvite(JsonObject p) {
        Family f = families.get(id(p, "bepChildFamilyId"));
        if (f == null) {
            throw new Fail(NOT_FOUND, "该邀请已失效");
        }
        if (f.userId == null) {
            throw new Fail(NOT_FOUND, "请先注册后再接受邀请");
        }
        f.isPass = 1;
        User u = users.get(f.userId);
        if (currentChild(u) == null) {
            u.childId = f.childId;
        }
        return null;
    }

    private Object barcode(Child c) {
        String key = "qr/child_" + c.id + ".png";
        if (!media.containsKey(key)) {
            media.put(key, Media.qr(str(c.id)));
        }
        return url(key);
    }

    private Object childList(User u) {
        List<Object> out = new ArrayList<Object>();
        for (Child c : myChildren(u)) {
            out.add(m("bepChildId", str(c.id), "childName", c.childName, "iconUrl", c.iconUrl,
                    "childSex", c.childSex, "birthday", c.birthday));
        }
        return m("objList", out);
    }

    private Object childFanList(JsonObject p) {
        return page(reversed(fans(child(p).id)), p, f -> {
            User u = users.get(f.from);
            return m("bepChildFansId", str(f.id), "bepChildId", str(f.to), "bepUserId", str(u.id),
                    "userIcon", u.iconUrl, "iconUrl", u.iconUrl, "nickname", u.nickname, "isMutualConcern", "0");
        });
    }

    private Object followChild(JsonObject p, boolean follow) {
        User u = auth(p);
        Child c = child(p);
        Follow f = fanOf(u.id, c.id);
        if (follow && f == null) {
            childFans.add(follow(u.id, c.id));
        } else if (!follow && f != null) {
            childFans.remove(f);
        }
        return null;
    }

    // ---------------------------------------------------------------- users and follows

    private Object userCenter(JsonObject p) {
        User target = user(id(p, "bepUserId"));
        if (target == null) {
            throw new Fail(NOT_FOUND, "用户不存在");
        }
        User viewer = tokenUser(p);
        return mine(target, viewer != null ? viewer : user(id(p, "loginUserId")), p, true);
    }

    private Object personalCenter(JsonObject p) {
        User u = tokenUser(p);
        if (u == null) {
            u = user(id(p, "bepUserId"));
        }
        if (u == null) {
            throw new Fail(NOT_LOGGED_IN, "请先登录");
        }
        return mine(u, u, p, false);
    }

    private Map<String, Object> mine(final User u, User viewer, JsonObject p, boolean withArticles) {
        Child c = currentChild(u);
        Family f = c == null ? null : family(c.id, u.id);
        int giftNum = 0;
        for (Gift g : gifts) {
            if (g.toId == u.id) {
                giftNum++;
            }
        }
        List<Article> list = !withArticles ? new ArrayList<Article>() : newest(articles.values(), a -> a.userId == u.id);
        return m("bepUserId", str(u.id), "nickname", u.nickname, "iconUrl", u.iconUrl, "userSex", u.userSex,
                "userSign", u.userSign, "showUserId", String.valueOf(100000 + u.id),
                "isFans", viewer != null && follows(viewer.id, u.id) ? "1" : "0",
                "myFansNum", followers(u.id, true).size(), "myFollowNum", followers(u.id, false).size(),
                "integralNum", u.integralNum, "giftNum", giftNum,
                "bepChildId", c == null ? "" : str(c.id), "childName", c == null ? "" : c.childName,
                "childSex", c == null ? "" : c.childSex, "birthday", c == null ? "" : c.birthday,
                "childIconUrl", c == null ? "" : c.iconUrl, "relationshipName", f == null ? "" : f.relationshipName,
                "articleList", page(list, p, articleMapper(viewer)));
    }

    private Object followUser(JsonObject p, boolean follow) {
        User u = auth(p);
        User target = user(id(p, "followUserId"));
        if (target == null) {
            throw new Fail(NOT_FOUND, "用户不存在");
        }
        if (target == u) {
            throw new Fail(BAD_PARAM, "不能关注自己");
        }
        Follow f = null;
        for (Follow x : follows) {
            if (x.from == u.id && x.to == target.id) {
                f = x;
            }
        }
        if (follow && f == null) {
            follows.add(follow(u.id, target.id));
        } else if (!follow && f != null) {
            follows.remove(f);
        }
        return null;
    }

    /** Fans (fansOf) or followees of bepUserId; isMutualConcern = the viewer follows that row's user. */
    private Object userList(JsonObject p, final boolean fansOf) {
        User target = user(id(p, "bepUserId"));
        if (target == null) {
            throw new Fail(NOT_FOUND, "用户不存在");
        }
        final User viewer = user(id(p, "loginUserId"));
        return page(reversed(followers(target.id, fansOf)), p, f -> {
            User u = users.get(fansOf ? f.from : f.to);
            return m("bepUserId", str(u.id), "userIcon", u.iconUrl, "iconUrl", u.iconUrl, "nickname", u.nickname,
                    "userSign", u.userSign, "isMutualConcern", viewer != null && follows(viewer.id, u.id) ? "1" : "0");
        });
    }

    private Object uploadContacts(JsonObject p) {
        User u = auth(p);
        u.contacts.clear();
        JsonElement list = p.get("contacts");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    for (String k : new String[]{"mobile", "loginMobile", "phone", "phoneNumber", "number"}) {
                        String v = s(e.getAsJsonObject(), k);
                        if (!empty(v)) {
                            u.contacts.add(v.replaceAll("[^0-9]", "").replaceAll("^86(?=1\\d{10}$)", ""));
                            break;
                        }
                    }
                }
            }
        }
        return null;
    }

    private Object regUsers(User u) {
        List<Object> out = new ArrayList<Object>();
        for (User x : users.values()) {
            if (x != u && x.mobile != null && u.contacts.contains(x.mobile)) {
                out.add(m("bepUserId", str(x.id), "loginMobile", x.mobile, "iconUrl", x.iconUrl,
                        "nickname", x.nickname, "userSign", x.userSign, "isFans", follows(u.id, x.id) ? "1" : "0"));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- feeds, topics, discovery

    private Object indexFeed(JsonObject p) {
        User viewer = viewer(p, "bepUserId");
        Map<String, Object> page = page(newest(articles.values(), null), p, homeMapper(viewer));
        JsonArray ads = cat("feedAds");
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) page.get("list");
        if (!list.isEmpty() && ads.size() > 0) {
            list.add(Math.min(3, list.size()), resolve(ads.get((num(p, "pageNo", 1) - 1) % ads.size())));
        }
        return m("videoList", page);
    }

    private Object followFeed(JsonObject p) {
        final User viewer = tokenUser(p);
        List<Article> list = viewer == null ? new ArrayList<Article>()
                : newest(articles.values(), a -> a.userId == viewer.id || follows(viewer.id, a.userId));
        Map<String, Object> feed = page(list, p, homeMapper(viewer));
        List<Object> recommend = null;
        if (num(p, "pageNo", 1) == 1) {
            recommend = new ArrayList<Object>();
            for (User u : popularUsers()) {
                if (recommend.size() < 6 && u != viewer && (viewer == null || !follows(viewer.id, u.id))) {
                    recommend.add(cutebaby(u, viewer));
                }
            }
        }
        return m("findFollowArticleList", feed, "userRecommendList", recommend);
    }

    private Object newTopics(JsonObject p) {
        tokenUser(p);
        List<Topic> list = new ArrayList<Topic>(topics.values());
        Collections.sort(list, (a, b) -> a.used != b.used ? Long.compare(b.used, a.used) : Long.compare(b.id, a.id));
        List<Object> out = new ArrayList<Object>();
        for (Topic t : list) {
            out.add(m("bepTopicId", str(t.id), "title", t.title, "articleNum", articleNum(t)));
        }
        return m("objList", out);
    }

    private Object topicFeed(JsonObject p) {
        final String title = topicTitle(s(p, "title"));
        if (title == null) {
            throw new Fail(BAD_PARAM, "话题不存在");
        }
        return page(newest(articles.values(), a -> a.topics.contains(title)), p, homeMapper(viewer(p, "bepUserId")));
    }

    private Object discover(JsonObject p) {
        User viewer = viewer(p, "bepUserId");
        List<Object> cutebabies = new ArrayList<Object>();
        for (User u : popularUsers()) {
            if (cutebabies.size() < 10 && u != viewer) {
                cutebabies.add(cutebaby(u, viewer));
            }
        }
        List<Object> hot = new ArrayList<Object>();
        for (Topic t : hotTopics()) {
            List<Object> covers = new ArrayList<Object>();
            for (Article a : topicArticles(t)) {
                if (covers.size() < 3) {
                    covers.add(m("bepArticleId", str(a.id), "coverUrl", a.coverUrl));
                }
            }
            hot.add(m("bepTopicId", str(t.id), "title", t.title, "articleNum", articleNum(t), "topicList", covers));
        }
        return m("bannerList", banners("discover"), "cutebabyList", cutebabies, "hotTopicList", hot);
    }

    private Object square(JsonObject p) {
        User viewer = tokenUser(p);
        List<Object> hotUsers = new ArrayList<Object>();
        for (User u : popularUsers()) {
            if (hotUsers.size() < 10 && u != viewer) {
                hotUsers.add(m("bepUserId", str(u.id), "nickname", u.nickname, "iconUrl", u.iconUrl,
                        "userSign", u.userSign, "isFans", viewer != null && follows(viewer.id, u.id) ? "1" : "0"));
            }
        }
        List<Object> hot = new ArrayList<Object>();
        for (Topic t : hotTopics()) {
            Article latest = topicArticles(t).get(0);
            hot.add(m("bepTopicId", str(t.id), "title", t.title, "description", articleNum(t) + "个视频",
                    "articleNum", articleNum(t), "bepArticleId", str(latest.id), "coverUrl", latest.coverUrl));
        }
        return m("hotBannerList", banners("square"), "hotUserList", hotUsers, "hotTopicList", hot);
    }

    private Object activities(JsonObject p) {
        tokenUser(p);
        List<Object> out = new ArrayList<Object>();
        String today = day(now());
        for (JsonElement e : cat("campaigns")) {
            JsonObject a = resolve(e).getAsJsonObject();
            a.addProperty("isEnd", a.get("endDate").getAsString().compareTo(today) < 0 ? "1" : "0");
            out.add(a);
        }
        return m("objList", out);
    }

    private Object growthRecord(JsonObject p) {
        final User u = user(id(p, "bepUserId"));
        if (u == null) {
            throw new Fail(NOT_LOGGED_IN, "请先登录");
        }
        final Child c = currentChild(u);
        return page(newest(articles.values(), a -> c != null ? a.childId != null && a.childId == c.id : a.userId == u.id), p,
                articleMapper(u));
    }

    // ---------------------------------------------------------------- articles

    private Object saveArticle(JsonObject p) {
        User u = user(id(p, "bepUserId"));
        if (u == null) {
            throw new Fail(NOT_LOGGED_IN, "请先登录");
        }
        if (!empty(s(p, "checkUserToken"))) {
            tokenUser(p);
        }
        if (empty(s(p, "videoId"))) {
            throw new Fail(BAD_PARAM, "请先上传视频");
        }
        Article a = new Article();
        a.id = seq("article");
        a.userId = u.id;
        a.created = now();
        Child c = children.get(id(p, "bepChildId"));
        a.childId = c != null && family(c.id, u.id) != null && family(c.id, u.id).isPass == 1 ? c.id : null;
        a.content = nz(s(p, "content"));
        a.videoUrl = url(s(p, "videoId"));
        a.coverUrl = url(s(p, "coverUrl"));
        a.uploadType = s(p, "uploadType");
        Set<String> titles = new LinkedHashSet<String>();
        if (p.has("topicList") && p.get("topicList").isJsonArray()) {
            for (JsonElement t : p.getAsJsonArray("topicList")) {
                titles.add(t.getAsString());
            }
        }
        Matcher m = TOPIC.matcher(a.content);
        while (m.find()) {
            titles.add(m.group());
        }
        for (String t : titles) {
            Topic topic = topic(t);
            if (topic != null && !a.topics.contains(topic.title)) {
                topic.used = now();
                a.topics.add(topic.title);
            }
        }
        articles.put(a.id, a);
        u.integralNum += 5;
        return m("bepArticleId", str(a.id), "content", a.content, "coverUrl", a.coverUrl, "videoUrl", a.videoUrl,
                "weixinUrl", shareUrl(a));
    }

    private Object loadArticle(JsonObject p) {
        Article a = article(p);
        User viewer = viewer(p, "bepUserId");
        Map<String, Object> d = article(a, viewer);
        List<Object> thumbList = new ArrayList<Object>();
        int size = num(p, "thumbSize", 6);
        for (Thumb t : reversed(thumbsOf(a))) {
            if (thumbList.size() < size) {
                User u = users.get(t.userId);
                thumbList.add(m("bepUserId", str(u.id), "iconUrl", u.iconUrl, "nickname", u.nickname));
            }
        }
        Map<String, Object> commentList = commentPage(a, p);
        d.put("thumbList", thumbList);
        d.put("commentList", commentList);
        d.put("isEnd", commentList.get("isEnd"));
        d.put("end", commentList.get("isEnd"));
        return d;
    }

    private Map<String, Object> commentPage(final Article a, JsonObject p) {
        return page(newest(comments.values(), c -> c.articleId == a.id), p, c -> comment(c));
    }

    private Object addComment(JsonObject p) {
        User u = auth(p);
        Article a = article(p);
        String voice = s(p, "voiceUrl");
        String content = nz(s(p, "content"));
        if (empty(voice) && content.trim().isEmpty()) {
            throw new Fail(BAD_PARAM, "请输入评论内容");
        }
        Comment c = new Comment();
        c.id = seq("comment");
        c.articleId = a.id;
        c.userId = u.id;
        c.created = now();
        c.content = content;
        c.voiceUrl = empty(voice) ? "" : url(voice);
        c.voiceTime = "0";
        if (!empty(voice) && nz(s(p, "voiceTime")).trim().matches("\\d+(\\.\\d*)?")) {
            c.voiceTime = String.valueOf(Math.round(Double.parseDouble(s(p, "voiceTime").trim())));
        }
        Long replyTo = id(p, "replyCommentId");
        if (replyTo != null) {
            Comment r = comments.get(replyTo);
            if (r == null) {
                throw new Fail(NOT_FOUND, "回复的评论已被删除");
            }
            c.replyCommentId = r.id;
            c.replyUserId = r.userId;
        }
        c.read = a.userId == u.id;
        c.replyRead = c.replyUserId == null || c.replyUserId == u.id;
        comments.put(c.id, c);
        return null;
    }

    private Object deleteComment(JsonObject p) {
        Comment c = comment(p);
        Long articleId = id(p, "bepArticleId");
        if (articleId != null && articleId != c.articleId) {
            throw new Fail(NOT_FOUND, "评论不存在或已删除");
        }
        comments.remove(c.id);
        return null;
    }

    private Object thumb(JsonObject p) {
        User u = auth(p);
        Article a = article(p);
        Thumb t = null;
        for (Thumb x : thumbs) {
            if (x.articleId == a.id && x.userId == u.id) {
                t = x;
            }
        }
        if ("1".equals(s(p, "isCannel"))) {
            thumbs.remove(t);
        } else if (t == null) {
            t = new Thumb();
            t.articleId = a.id;
            t.userId = u.id;
            t.created = now();
            t.read = a.userId == u.id;
            thumbs.add(t);
        }
        return null;
    }

    private Object thumbList(JsonObject p) {
        final User viewer = viewer(p, "bepUserId");
        return page(reversed(thumbsOf(article(p))), p, t -> {
            User u = users.get(t.userId);
            return m("bepUserId", str(u.id), "iconUrl", u.iconUrl, "nickname", u.nickname,
                    "isFans", viewer != null && follows(viewer.id, u.id) ? "1" : "0");
        });
    }

    private Object deleteArticle(JsonObject p) {
        User u = auth(p);
        Article a = article(p);
        if (a.userId != u.id) {
            throw new Fail(FORBIDDEN, "只能删除自己发布的视频");
        }
        articles.remove(a.id);
        for (Iterator<Comment> it = comments.values().iterator(); it.hasNext(); ) {
            if (it.next().articleId == a.id) {
                it.remove();
            }
        }
        for (Iterator<Thumb> it = thumbs.iterator(); it.hasNext(); ) {
            if (it.next().articleId == a.id) {
                it.remove();
            }
        }
        for (Iterator<Gift> it = gifts.iterator(); it.hasNext(); ) {
            if (it.next().articleId == a.id) {
                it.remove();
            }
        }
        return null;
    }

    private Object sendGift(JsonObject p) {
        User from = user(id(p, "loginUserId"));
        if (from == null) {
            throw new Fail(NOT_LOGGED_IN, "请先登录");
        }
        Article a = article(p);
        String giftId = s(p, "bepGiftId");
        if (giftName(giftId) == null) {
            throw new Fail(BAD_PARAM, "礼物不存在");
        }
        Gift g = new Gift();
        g.id = seq("gift");
        g.fromId = from.id;
        g.toId = a.userId;
        g.articleId = a.id;
        g.giftId = giftId;
        g.created = now();
        g.read = g.toId == g.fromId;
        gifts.add(g);
        return null;
    }

    // ---------------------------------------------------------------- messages (listed items become read)

    private Object commentNews(JsonObject p, final boolean replies) {
        final User u = auth(p);
        return page(newest(comments.values(), c -> c.userId != u.id && (replies ? c.replyUserId != null && c.replyUserId == u.id
                : articles.get(c.articleId).userId == u.id)), p, c -> {
            Map<String, Object> item = comment(c);
            item.put("isRead", (replies ? c.replyRead : c.read) ? "1" : "0");
            if (replies) {
                c.replyRead = true;
            } else {
                c.read = true;
            }
            return item;
        });
    }

    private Object thumbNews(JsonObject p) {
        final User u = auth(p);
        return page(reversed(filter(thumbs, t -> t.userId != u.id && articles.get(t.articleId).userId == u.id)), p, t -> {
            User from = users.get(t.userId);
            Article a = articles.get(t.articleId);
            Map<String, Object> item = m("bepUserId", str(from.id), "iconUrl", from.iconUrl, "nickname", from.nickname,
                    "thumbTime", time(t.created), "bepArticleId", str(a.id), "content", a.content,
                    "coverUrl", a.coverUrl, "isRead", t.read ? "1" : "0");
            t.read = true;
            return item;
        });
    }

    private Object giftNews(JsonObject p) {
        final User u = auth(p);
        return page(reversed(filter(gifts, g -> g.toId == u.id)), p, g -> {
            User from = users.get(g.fromId);
            Article a = articles.get(g.articleId);
            Map<String, Object> item = m("bepUserId", str(from.id), "iconUrl", from.iconUrl, "nickname", from.nickname,
                    "giftTime", time(g.created), "bepGiftId", g.giftId, "giftName", giftName(g.giftId),
                    "bepArticleId", str(a.id), "content", a.content, "coverUrl", a.coverUrl, "isRead", g.read ? "1" : "0");
            g.read = true;
            return item;
        });
    }

    private Object notices(JsonObject p) {
        auth(p);
        List<JsonElement> list = list(cat("notices"));
        Collections.sort(list, (a, b) -> b.getAsJsonObject().get("pubTime").getAsString()
                .compareTo(a.getAsJsonObject().get("pubTime").getAsString()));
        return page(list, p, resolver());
    }

    private Object note(List<Note> to, String kind, User u, Long targetId, JsonObject p) {
        String content = s(p, "content");
        if ("feedback".equals(kind) && empty(content)) {
            throw new Fail(BAD_PARAM, "请输入反馈内容");
        }
        Note n = new Note();
        n.id = seq("note");
        n.kind = kind;
        n.userId = u.id;
        n.targetId = targetId == null ? null : str(targetId);
        n.content = content;
        n.device = nz(s(p, "osVersion")) + " " + nz(s(p, "clientId"));
        n.created = now();
        to.add(n);
        return null;
    }

    // ---------------------------------------------------------------- JSON of the entities

    private Map<String, Object> loginData(User u) {
        Child c = currentChild(u);
        // without a child there is no bepChildId at all: the app tests it against null
        return m("bepUserId", str(u.id), "checkUserToken", u.token, "loginMobile", nz(u.mobile), "iconUrl", u.iconUrl,
                "nickname", u.nickname, "userSex", u.userSex, "userSign", u.userSign, "userArea", u.userArea,
                "bepChildId", c == null ? null : str(c.id), "birthday", c == null ? "" : c.birthday,
                "isComment", u.isComment, "isThumb", u.isThumb, "isPrivateMessage", u.isPrivateMessage,
                "isNotice", u.isNotice, "isChild", c == null ? "0" : "1", "showUserId", String.valueOf(100000 + u.id));
    }

    /** The fields every article row carries (HomeItem, ArticleListItem, VideoDetailData). */
    private Map<String, Object> article(Article a, User viewer) {
        User au = users.get(a.userId);
        int giftNum = 0;
        for (Gift g : gifts) {
            if (g.articleId == a.id) {
                giftNum++;
            }
        }
        int commentNum = 0;
        for (Comment c : comments.values()) {
            if (c.articleId == a.id) {
                commentNum++;
            }
        }
        return m("bepArticleId", str(a.id), "bepUserId", str(au.id), "bepChildId", a.childId == null ? "" : str(a.childId),
                "nickname", au.nickname, "iconUrl", au.iconUrl, "coverUrl", a.coverUrl, "videoUrl", a.videoUrl,
                "content", a.content, "thumbNum", thumbsOf(a).size(), "commentNum", commentNum, "giftNum", giftNum,
                "shareNum", a.shareNum, "isThumb", viewer != null && thumbOf(a, viewer) ? "1" : "0",
                "isFans", viewer != null && follows(viewer.id, au.id) ? "1" : "0",
                "videoDay", time(a.created), "pubdate", day(a.created), "weixinUrl", shareUrl(a));
    }

    private Function<Article, Object> articleMapper(final User viewer) {
        return a -> article(a, viewer);
    }

    /** Feed rows: videoType 1 new (under a day old), 2 popular (10 likes or more), 3 recommended. */
    private Function<Article, Object> homeMapper(final User viewer) {
        return a -> {
            Map<String, Object> item = article(a, viewer);
            item.put("videoType", thumbsOf(a).size() >= 10 ? 2 : now() - a.created < DAY ? 1 : 3);
            return item;
        };
    }

    private Map<String, Object> comment(Comment c) {
        User u = users.get(c.userId);
        User replied = c.replyUserId == null ? null : users.get(c.replyUserId);
        Article a = articles.get(c.articleId);
        return m("bepArticleCommentId", str(c.id), "bepArticleId", str(a.id), "bepUserId", str(u.id),
                "userIconUrl", u.iconUrl, "userNickname", u.nickname, "content", c.content, "voiceUrl", c.voiceUrl,
                "voiceTime", c.voiceTime, "commentTime", time(c.created),
                "replyUserId", replied == null ? "" : str(replied.id), "replyUserNickname", replied == null ? "" : replied.nickname,
                "coverUrl", a.coverUrl, "videoDescribe", a.content);
    }

    private Map<String, Object> cutebaby(User u, User viewer) {
        List<Object> covers = new ArrayList<Object>();
        for (Article a : articles(u)) {
            if (covers.size() < 3) {
                covers.add(article(a, viewer));
            }
        }
        return m("bepUserId", str(u.id), "iconUrl", u.iconUrl, "nickname", u.nickname,
                "isFans", viewer != null && follows(viewer.id, u.id) ? "1" : "0", "cutebabyVideoList", covers);
    }

    private List<Object> banners(String slot) {
        List<Object> out = new ArrayList<Object>();
        for (JsonElement b : cat("banners")) {
            if (slot.equals(b.getAsJsonObject().get("slot").getAsString())) {
                out.add(resolve(b));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- lookups and rules

    /** The caller named by checkUserToken; 3000 when that token is no longer valid, null when none is sent. */
    private User tokenUser(JsonObject p) {
        String token = s(p, "checkUserToken");
        if (empty(token)) {
            return null;
        }
        Long id = tokens.get(token);
        User u = id == null ? null : users.get(id);
        if (u == null || !token.equals(u.token)) {
            throw new Fail(TOKEN_INVALID, u != null && u.token != null ? "您的账号已在其他设备登录，请重新登录"
                    : "登录已失效，请重新登录");
        }
        return u;
    }

    private User auth(JsonObject p) {
        User u = tokenUser(p);
        if (u == null) {
            throw new Fail(NOT_LOGGED_IN, "请先登录");
        }
        return u;
    }

    /** The token's user, else the user the request names (read endpoints that send no token). */
    private User viewer(JsonObject p, String idKey) {
        User u = tokenUser(p);
        return u != null ? u : user(id(p, idKey));
    }

    private User user(Long id) {
        return id == null ? null : users.get(id);
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private User newUser(String nickname) {
        User u = new User();
        u.id = seq("user");
        u.nickname = nickname;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    private User newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        u.token = sb.toString();
        tokens.put(u.token, u.id);
        return u;
    }

    private void device(JsonObject p, User u) {
        String key = !empty(s(p, "idfa")) ? s(p, "idfa") : s(p, "clientId");
        if (empty(key)) {
            return;
        }
        JsonObject d = devices.get(key);
        if (d == null) {
            d = new JsonObject();
            devices.put(key, d);
        }
        for (String k : new String[]{"clientId", "idfa", "mobileType", "osVersion", "androidChannel", "versionNumber"}) {
            if (!empty(s(p, k))) {
                d.addProperty(k, s(p, k));
            }
        }
        if (u != null) {
            d.addProperty("bepUserId", str(u.id));
        }
        d.addProperty("lastVisit", time(now()));
    }

    private Child child(JsonObject p) {
        Child c = children.get(id(p, "bepChildId"));
        if (c == null) {
            throw new Fail(NOT_FOUND, "宝宝不存在");
        }
        return c;
    }

    /** The user's current child: the one chosen if still linked, else the first linked one. */
    private Child currentChild(User u) {
        if (u.childId != null) {
            Family f = family(u.childId, u.id);
            if (f != null && f.isPass == 1) {
                return children.get(u.childId);
            }
        }
        List<Child> mine = myChildren(u);
        u.childId = mine.isEmpty() ? null : mine.get(0).id;
        return mine.isEmpty() ? null : mine.get(0);
    }

    private List<Child> myChildren(User u) {
        List<Child> out = new ArrayList<Child>();
        for (Family f : families.values()) {
            if (f.userId != null && f.userId == u.id && f.isPass == 1) {
                out.add(children.get(f.childId));
            }
        }
        return out;
    }

    private Family family(long childId, long userId) {
        for (Family f : families.values()) {
            if (f.childId == childId && f.userId != null && f.userId == userId) {
                return f;
            }
        }
        return null;
    }

    private void member(User u, Child c) {
        Family f = family(c.id, u.id);
        if (f == null || f.isPass != 1) {
            throw new Fail(FORBIDDEN, "你不是该宝宝的亲友团成员");
        }
    }

    private Family link(Child c, User u, String relation, int isPass, Long invitedBy) {
        Family f = new Family();
        f.id = seq("family");
        f.childId = c.id;
        f.userId = u == null ? null : u.id;
        f.mobile = u == null ? null : u.mobile;
        f.relationshipName = relation;
        f.isPass = isPass;
        f.invitedBy = invitedBy;
        f.created = now();
        families.put(f.id, f);
        return f;
    }

    private Article article(JsonObject p) {
        Article a = articles.get(id(p, "bepArticleId"));
        if (a == null) {
            throw new Fail(NOT_FOUND, "该视频不存在或已被删除");
        }
        return a;
    }

    private Comment comment(JsonObject p) {
        Comment c = comments.get(id(p, "bepArticleCommentId"));
        if (c == null) {
            throw new Fail(NOT_FOUND, "评论不存在或已删除");
        }
        return c;
    }

    private List<Article> articles(final User u) {
        return newest(articles.values(), a -> a.userId == u.id);
    }

    private List<Thumb> thumbsOf(final Article a) {
        return filter(thumbs, t -> t.articleId == a.id);
    }

    private boolean thumbOf(Article a, User u) {
        for (Thumb t : thumbs) {
            if (t.articleId == a.id && t.userId == u.id) {
                return true;
            }
        }
        return false;
    }

    private boolean follows(long from, long to) {
        for (Follow f : follows) {
            if (f.from == from && f.to == to) {
                return true;
            }
        }
        return false;
    }

    /** Follows whose followee (fansOf) or follower is the user, oldest first. */
    private List<Follow> followers(final long userId, final boolean fansOf) {
        return filter(follows, f -> (fansOf ? f.to : f.from) == userId);
    }

    private List<Follow> fans(final long childId) {
        return filter(childFans, f -> f.to == childId);
    }

    private Follow fanOf(long userId, long childId) {
        for (Follow f : childFans) {
            if (f.from == userId && f.to == childId) {
                return f;
            }
        }
        return null;
    }

    private Follow follow(long from, long to) {
        Follow f = new Follow();
        f.id = seq("follow");
        f.from = from;
        f.to = to;
        f.created = now();
        return f;
    }

    /** Users with at least one article, most followers first. */
    private List<User> popularUsers() {
        List<User> out = new ArrayList<User>();
        final Map<Long, Integer> fansNum = new HashMap<Long, Integer>();
        for (User u : users.values()) {
            if (!articles(u).isEmpty()) {
                out.add(u);
                fansNum.put(u.id, followers(u.id, true).size());
            }
        }
        Collections.sort(out, (a, b) -> {
            int byFans = fansNum.get(b.id) - fansNum.get(a.id);
            return byFans != 0 ? byFans : Long.compare(b.id, a.id);
        });
        return out;
    }

    /** The topic named #title#, made if new; null for an empty name. */
    private Topic topic(String title) {
        String t = topicTitle(title);
        if (t == null) {
            return null;
        }
        Topic topic = topics.get(t);
        if (topic == null) {
            topic = new Topic();
            topic.id = seq("topic");
            topic.title = t;
            topic.created = topic.used = now();
            topics.put(t, topic);
        }
        return topic;
    }

    private static String topicTitle(String title) {
        if (title == null) {
            return null;
        }
        String t = title.trim().replaceAll("^#+|#+$", "").trim();
        return t.isEmpty() ? null : "#" + t + "#";
    }

    private List<Article> topicArticles(final Topic t) {
        return newest(articles.values(), a -> a.topics.contains(t.title));
    }

    private int articleNum(Topic t) {
        return topicArticles(t).size();
    }

    /** Topics with articles, most articles first. */
    private List<Topic> hotTopics() {
        List<Topic> out = new ArrayList<Topic>();
        final Map<String, Integer> n = new HashMap<String, Integer>();
        for (Topic t : topics.values()) {
            n.put(t.title, articleNum(t));
            if (n.get(t.title) > 0) {
                out.add(t);
            }
        }
        Collections.sort(out, (a, b) -> n.get(b.title) - n.get(a.title));
        return out.subList(0, Math.min(10, out.size()));
    }

    private String giftName(String giftId) {
        for (JsonElement g : cat("gifts")) {
            if (g.getAsJsonObject().get("bepGiftId").getAsString().equals(giftId)) {
                return g.getAsJsonObject().get("giftName").getAsString();
            }
        }
        return null;
    }

    private String shareUrl(Article a) {
        return base + "share/" + a.id;
    }

    /** A short HTML page for an article's share link, or null. */
    synchronized String sharePage(String id) {
        Article a = articles.get(parseId(id));
        if (a == null) {
            return null;
        }
        User u = users.get(a.userId);
        return "<h3>" + html(u.nickname) + "</h3><p>" + html(a.content) + "</p><video src=\"" + html(a.videoUrl)
                + "\" poster=\"" + html(a.coverUrl) + "\" controls></video>";
    }

    /** A catalogue page (ads, campaigns, notices) as HTML, or null. */
    String cataloguePage(String name) {
        JsonElement page = catalogue.getAsJsonObject("pages").get(name);
        if (page == null) {
            return null;
        }
        return "<h3>" + html(page.getAsJsonObject().get("title").getAsString()) + "</h3><p>"
                + html(page.getAsJsonObject().get("text").getAsString()) + "</p>";
    }

    // ---------------------------------------------------------------- small helpers

    private long seq(String kind) {
        Long n = seqs.get(kind);
        n = n == null ? 1 : n + 1;
        seqs.put(kind, n);
        return n;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    private static String str(long id) {
        return String.valueOf(id);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String s(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Long parseId(String s) {
        return s != null && s.trim().matches("\\d{1,18}") ? Long.valueOf(s.trim()) : null;
    }

    private static Long id(JsonObject p, String key) {
        return parseId(s(p, key));
    }

    private static int num(JsonObject p, String key, int def) {
        Long n = id(p, key);
        return n == null || n < 1 || n > 1000 ? def : n.intValue();
    }

    private static String flag(JsonObject p, String key, String old) {
        String v = s(p, key);
        return "0".equals(v) || "1".equals(v) ? v : old;
    }

    private static String phone(JsonObject p, String key) {
        String phone = s(p, key);
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            throw new Fail(BAD_PARAM, "请输入正确的手机号");
        }
        return phone.trim();
    }

    private static String password(JsonObject p, String key) {
        String pwd = s(p, key);
        if (pwd == null || !pwd.matches("[A-Za-z0-9]{6,}")) {
            throw new Fail(BAD_PARAM, "密码为6位以上的字母或数字");
        }
        return pwd;
    }

    private static String sexCode(String sex) {
        if (sex == null) {
            return null;
        }
        String s = sex.trim();
        if (s.equals("男") || s.equals("男孩") || s.equalsIgnoreCase("boy")) {
            return "1";
        } else if (s.equals("女") || s.equals("女孩") || s.equalsIgnoreCase("girl")) {
            return "0";
        } else if (s.equals("未知") || s.equalsIgnoreCase("unknown")) {
            return "2";
        }
        return s;
    }

    private static String hash(String pwd) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("baby:" + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A media key as its absolute URL; a URL passes unchanged. */
    private String url(String key) {
        if (empty(key)) {
            return "";
        }
        return key.startsWith("http://") || key.startsWith("https://") ? key : base + "media/" + key.trim();
    }

    private JsonArray cat(String name) {
        JsonElement e = catalogue.get(name);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    /** A copy of catalogue JSON whose "media/..." and "page/..." strings are made absolute. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), resolve(x.getValue()));
            }
            return o;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(resolve(x));
            }
            return a;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && (e.getAsString().startsWith("media/") || e.getAsString().startsWith("page/"))) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private Function<JsonElement, Object> resolver() {
        return e -> resolve(e);
    }

    /** One page of the list: {list, isEnd, end}; pageNo counts from 1. */
    private <T> Map<String, Object> page(List<T> all, JsonObject p, Function<T, Object> f) {
        int no = num(p, "pageNo", 1), size = num(p, "pageSize", 20);
        int from = (int) Math.min(all.size(), (long) (no - 1) * size), to = Math.min(all.size(), from + size);
        List<Object> list = new ArrayList<Object>();
        for (T t : all.subList(from, to)) {
            list.add(f.apply(t));
        }
        boolean end = to >= all.size();
        return m("list", list, "isEnd", end, "end", end);
    }

    private static <T> List<T> filter(Collection<T> c, Predicate<T> f) {
        List<T> out = new ArrayList<T>();
        for (T t : c) {
            if (f == null || f.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** Matching items, newest (last stored) first. */
    private static <T> List<T> newest(Collection<T> c, Predicate<T> f) {
        return reversed(filter(c, f));
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> out = new ArrayList<T>(list);
        Collections.reverse(out);
        return out;
    }

    private static <T> List<T> list(Iterable<T> c) {
        List<T> out = new ArrayList<T>();
        for (T t : c) {
            out.add(t);
        }
        return out;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
