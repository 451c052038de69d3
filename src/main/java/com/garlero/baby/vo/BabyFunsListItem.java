/*
 * Holds one entry of a baby's fan list: the entry, baby and parent IDs, a Y/N flag, and the
 * parent's avatar address and nickname. Every field is a String read and written through plain
 * accessors without checks.
 */
package com.garlero.baby.vo;

/**
 * 我的宝贝 json
 *
 */
public class BabyFunsListItem {

    /**
     * The only field without a doc comment. Like the rest, it is stored and returned as given.
     */
    private String bepChildFansId;
    /**
     * 宝贝ID
     */
    private String bepChildId;
    /**
     * 家长id
     */
    private String bepUserId;
    /**
     * 是否是我的 Y 是 N 否
     */
    private String isMutualConcern;
    /**
     * 家长头象URL
    */
    private String userIcon;
    /**
     * 家长昵称
     */
    private String nickname;

    /**
     * Returns the flag as text, "Y" or "N", with no conversion to boolean. Null means it was never
     * set.
     */
    public String getIsMutualConcern() {
        return isMutualConcern;
    }

    public void setIsMutualConcern(String isMutualConcern) {
        this.isMutualConcern = isMutualConcern;
    }

    public String getBepChildFansId() {
        return bepChildFansId;
    }

    public void setBepChildFansId(String bepChildFansId) {
        this.bepChildFansId = bepChildFansId;
    }

    public String getBepChildId() {
        return bepChildId;
    }

    public void setBepChildId(String bepChildId) {
        this.bepChildId = bepChildId;
    }

    public String getBepUserId() {
        return bepUserId;
    }

    public void setBepUserId(String bepUserId) {
        this.bepUserId = bepUserId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
