/*
 * A mutable pair of strings, a commenter's phone and the comment text, with plain getters and
 * setters. Both fields start null, and the setters accept any value, null included.
 */
package com.galrinor.fbb.lawyer.bean;

public class CommentInfo {
    private String commentPhone;
    private String commentContent;

    public String getCommentPhone() {
        return commentPhone;
    }

    public void setCommentPhone(String commentPhone) {
        this.commentPhone = commentPhone;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
