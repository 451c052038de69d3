package com.garlero.baby.vo;

/**
 * 视频详情评论 Item，字段同评论消息
 */
public class VideoDetailCommentListItem extends MsgCommentItem {
}
