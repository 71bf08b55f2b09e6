/*
 * Carries one comment together with the post it sits on, its author, the user it answers, its vote
 * counts and whether the reader has voted. Only the two vote counts, the reader's two vote flags
 * and checked have setters; every other field is fixed after loading. Being Serializable, it can
 * travel in a Bundle or an Intent extra.
 */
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
    /**
     * The post's PublishState travels with the comment, so it is known without loading the post.
     */
    PublishState postState;
    String authorId;
    String authorName;
    String authorAvatar;
    String oppositeId;
    String oppositeName;
    String body;
    long createDate;
    /**
     * Counts and the reader's flags are separate fields and no setter touches another, so a caller
     * that changes a vote must update both the count and the flag itself.
     */
    int upvoteNumber;
    int downvoteNumber;
    boolean upvotedByReader;
    boolean downvotedByReader;
    boolean checked;

    public String getId() {
        return id;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public PublishState getPostState() {
        return postState;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getOppositeId() {
        return oppositeId;
    }

    public String getOppositeName() {
        return oppositeName;
    }

    public String getBody() {
        return body;
    }

    public long getCreateDate() {
        return createDate;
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
