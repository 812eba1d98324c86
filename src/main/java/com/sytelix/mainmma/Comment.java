/*
 * A serializable value object for one discussion comment, filled through its setters and shown by
 * CommentsDataAdapter. Each field starts as an empty string, the type as 0 and the author id as
 * -1, so an unset field never reads as null.
 */
package com.sytelix.mainmma;

import java.io.Serializable;

public class Comment implements Serializable {

    String commentId = "";
    String commentContent = "";
    String commentByName = "";
    /**
     * CommentsDataAdapter passes this to UrlImageViewHelper as the URL of the author's picture.
     */
    String commentByPic = "";
    String commentDate = "";
    /**
     * CommentsDataAdapter treats 1 as an attachment: it shows a download button and passes the
     * content to downloadfile instead of displaying it. Any other value shows the content as text.
     */
    int commentType = 0;
    /**
     * Stays -1 until set, so opening the profile of an unset author passes the string "-1".
     */
    int commentByID = -1;
    /**
     * If this is null or empty, the row shows the placeholder "Speciality".
     */
    String commentBYSpecialty = "";

    public Comment(){

    }

    public int getCommentByID() {
        return commentByID;
    }

    public void setCommentByID(int commentByID) {
        this.commentByID = commentByID;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getCommentBYSpecialty() {
        return commentBYSpecialty;
    }

    public void setCommentBYSpecialty(String commentBYSpecialty) {
        this.commentBYSpecialty = commentBYSpecialty;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentByName() {
        return commentByName;
    }

    public void setCommentByName(String commentByName) {
        this.commentByName = commentByName;
    }

    public String getCommentByPic() {
        return commentByPic;
    }

    public void setCommentByPic(String commentByPic) {
        this.commentByPic = commentByPic;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }
}
