/*
 * Holds one family relation of a child. Of its fields, only isDeleteMode can be changed through a
 * method; the rest have getters only.
 */
package com.garlero.baby.vo;

public class RelationItem {
	private String bepChildFamilyId;
	private String bepUserId;
	private String bepChildId;
	private String mobile;
	private String relationshipName;
	private int isPass;// 审核状态
	/**
	 * Package-private, so other classes in com.garlero.baby.vo can also read and set it directly.
	 * It defaults to false.
	 */
	boolean isDeleteMode;

	public String getBepChildFamilyId() {
		return bepChildFamilyId;
	}

	public String getBepUserId() {
		return bepUserId;
	}

	public String getBepChildId() {
		return bepChildId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRelationshipName() {
		return relationshipName;
	}

	public int getIsPass() {
		return isPass;
	}

	public boolean isDeleteMode() {
		return isDeleteMode;
	}

	public void setIsDeleteMode(boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
	}
}
