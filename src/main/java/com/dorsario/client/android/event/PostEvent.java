/*
 * Immutable pair of strings, a post id and a user name, carried as one event object.
 */
package com.dorsario.client.android.event;

/**
 * 评论被移除：所属文章 id 与用户名。
 */
public class PostEvent {
    public final String postId;
    public final String userName;

    public PostEvent(String postId, String userName) {
        this.postId = postId;
        this.userName = userName;
    }
}
