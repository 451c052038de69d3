/*
 * Holds a baby's basic details and its list of family relations. Only familyList has a setter. The
 * other four fields have getters only, so code using this class cannot change them.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 亲人列表 宝贝基本信息和关系列表
 *
 */
public class ChildFamilyItem {

    private String bepChildId;
    private String childName;
    private String iconUrl;
    private String backgroundImage;
    private List<RelationItem> familyList;

    public String getBepChildId() {
        return bepChildId;
    }

    public String getChildName() {
        return childName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public List<RelationItem> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<RelationItem> familyList) {
        this.familyList = familyList;
    }
}
