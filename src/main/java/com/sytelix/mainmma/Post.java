/*
 * Carries one discussion post: its id, category, title and content, up to four picture URLs, the
 * author's name, picture, id and specialty, the date and the comment count. Strings start empty,
 * the author id starts at -1 and the comment count at the string "0". So a post never filled in
 * still renders in DiscussionDataAdapter, as "0 Comments". The class is Serializable, so a whole
 * post can be passed in an Intent or Bundle.
 */
package com.sytelix.mainmma;

import java.io.Serializable;

public class Post implements Serializable {

    String postId = "";
    /**
     * post_category and postBySpeciality have setters but no getters in this class.
     */
    String post_category = "";
    String postTitle = "";
    String postContent = "";
    String postPicA = "";
    String postPicB = "";
    String postPicC = "";
    String postPicD = "";
    String postByName = "";
    String postByPic = "";
    String postDate = "";
    /**
     * -1 is the value before an author id is set.
     */
    int postById = -1;
    String postBySpeciality = "";
    /**
     * Stored as text and shown as is; DiscussionDataAdapter appends " Comments" to it.
     */
    String postCommentCount = "0";

    public Post(){

    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPost_category(String post_category) {
        this.post_category = post_category;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getPostPicA() {
        return postPicA;
    }

    public void setPostPicA(String postPicA) {
        this.postPicA = postPicA;
    }

    public String getPostPicB() {
        return postPicB;
    }

    public void setPostPicB(String postPicB) {
        this.postPicB = postPicB;
    }

    public String getPostPicC() {
        return postPicC;
    }

    public void setPostPicC(String postPicC) {
        this.postPicC = postPicC;
    }

    public String getPostPicD() {
        return postPicD;
    }

    public void setPostPicD(String postPicD) {
        this.postPicD = postPicD;
    }

    public String getPostByName() {
        return postByName;
    }

    public void setPostByName(String postByName) {
        this.postByName = postByName;
    }

    public String getPostByPic() {
        return postByPic;
    }

    public void setPostByPic(String postByPic) {
        this.postByPic = postByPic;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public int getPostById() {
        return postById;
    }

    public void setPostById(int postById) {
        this.postById = postById;
    }

    public void setPostBySpeciality(String postBySpeciality) {
        this.postBySpeciality = postBySpeciality;
    }

    public String getPostCommentCount() {
        return postCommentCount;
    }

    public void setPostCommentCount(String postCommentCount) {
        this.postCommentCount = postCommentCount;
    }
}
