/*
 * Holds one child entry in a list as five String fields, each with a getter and setter. None has a
 * default, so an unset value reads as null, and the birthday and sex are kept as raw strings with
 * no parsing.
 */
package com.garlero.baby.vo;

public class MineBabyListItem {
	private String bepChildId;
	private String childSex;
	private String iconUrl;
	private String childName;
	private String birthday;

	public String getBepChildId() {
		return bepChildId;
	}

	public void setBepChildId(String bepChildId) {
		this.bepChildId = bepChildId;
	}

	public String getChildSex() {
		return childSex;
	}

	public void setChildSex(String childSex) {
		this.childSex = childSex;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
