/*
 * Read-only record of one comment notification: comment, article and user IDs, cover and avatar
 * URLs, text, nicknames, time and a read flag, all held as strings.
 */
package com.garlero.baby.vo;

/**
 * No constructor or setters are declared, so the class's own code never assigns a field and each
 * getter returns null until filled from outside.
 */
public class MsgEvaluateItem {
  private String  bepArticleCommentId;
   private  String bepArticleId; 
   private String coverUrl;
   private  String content;
   private String userNickname;
   private String userIconUrl;
   private String commentTime;
   /**
    * Held as a string, not a boolean, so callers must compare its text to know whether the message
    * was read.
    */
   private String  isRead;
   private String bepUserId;
   private String replyUserId;
   private String replyUserNickname;

    public String getBepArticleCommentId() {
        return bepArticleCommentId;
    }

    public String getBepUserId() {
        return bepUserId;
    }

    public String getBepArticleId() {
        return bepArticleId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getContent() {
        return content;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserNickname() {
        return replyUserNickname;
    }
}
