package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.PublishState;
import java.io.Serializable;

/**
 * A comment on a post; oppositeId is the user it answers, empty for a top-level comment.
 */
public class Comment implements Serializable {
    String id;
    String postId;
    String postTitle;
    PublishState postState;
    String authorId;
    String authorName;
    String authorAvatar;
    String oppositeId;
    String oppositeName;
    String body;
    long createDate;
    int upvoteNumber;
    int downvoteNumber;
    boolean upvotedByReader;
    boolean downvotedByReader;
    boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public PublishState getPostState() {
        return postState;
    }

    public void setPostState(PublishState postState) {
        this.postState = postState;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getOppositeId() {
        return oppositeId;
    }

    public void setOppositeId(String oppositeId) {
        this.oppositeId = oppositeId;
    }

    public String getOppositeName() {
        return oppositeName;
    }

    public void setOppositeName(String oppositeName) {
        this.oppositeName = oppositeName;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getUpvoteNumber() {
        return upvoteNumber;
    }

    public void setUpvoteNumber(int upvoteNumber) {
        this.upvoteNumber = upvoteNumber;
    }

    public int getDownvoteNumber() {
        return downvoteNumber;
    }

    public void setDownvoteNumber(int downvoteNumber) {
        this.downvoteNumber = downvoteNumber;
    }

    public boolean isUpvotedByReader() {
        return upvotedByReader;
    }

    public void setUpvotedByReader(boolean upvotedByReader) {
        this.upvotedByReader = upvotedByReader;
    }

    public boolean isDownvotedByReader() {
        return downvotedByReader;
    }

    public void setDownvotedByReader(boolean downvotedByReader) {
        this.downvotedByReader = downvotedByReader;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
