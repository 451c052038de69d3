/*
 * Wraps a list of topics. The setter stores the given list reference itself, and the getter
 * returns that same reference, or null if none was set.
 */
package com.garlero.baby.vo;

import java.util.List;

/**
 * 说说话题列表数据
 * 
 * 
 */
public class TopicListResponse {
	private List<ChooseTopicListVo> objList;

	public List<ChooseTopicListVo> getObjList() {
		return objList;
	}

	public void setObjList(List<ChooseTopicListVo> objList) {
		this.objList = objList;
	}

}
