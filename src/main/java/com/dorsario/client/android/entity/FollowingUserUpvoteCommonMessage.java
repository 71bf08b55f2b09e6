/*
 * Has getters only, so after parsing a caller reads the voting user from the three actor fields
 * and the voted post from postProfile.
 */
package com.dorsario.client.android.entity;

/**
 * A followed user up-voted a post.
 */
public class FollowingUserUpvoteCommonMessage {
    String actorId;
    String actorName;
    String actorAvatar;
    PostDetail postProfile;

    public String getActorId() {
        return actorId;
    }

    public String getActorName() {
        return actorName;
    }

    public String getActorAvatar() {
        return actorAvatar;
    }

    public PostDetail getPostProfile() {
        return postProfile;
    }
}
