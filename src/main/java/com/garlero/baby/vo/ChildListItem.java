/*
 * Holds one baby in a selectable list: ID, name, icon address and a checked flag.
 */
package com.garlero.baby.vo;

public class ChildListItem
{
	private String bepChildId;
	private String childName;
	private String iconUrl;
	/**
	 * Starts false on each new instance and changes only through setIsChecked.
	 */
	private boolean isChecked = false;
	
	public ChildListItem() {
		super();
	}
	
	

	public boolean isChecked() {
		return isChecked;
	}



	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}



	public String getBepChildId() {
		return bepChildId;
	}

	public void setBepChildId(String bepChildId) {
		this.bepChildId = bepChildId;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
