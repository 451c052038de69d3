/*
 * Holds one family-group invitation with the invitation record id and the child's id, name and
 * icon, all read-only after parsing.
 */
package com.garlero.baby.vo;

/**
 * 亲友团邀请 Item
 */
public class InviteListItem {

    private String bepChildFamilyId;
    private String bepChildId;
    private String childName;
    private String iconUrl;

    public String getBepChildFamilyId() {
        return bepChildFamilyId;
    }

    public String getBepChildId() {
        return bepChildId;
    }

    public String getChildName() {
        return childName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
