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

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getActorAvatar() {
        return actorAvatar;
    }

    public void setActorAvatar(String actorAvatar) {
        this.actorAvatar = actorAvatar;
    }

    public PostDetail getPostProfile() {
        return postProfile;
    }

    public void setPostProfile(PostDetail postProfile) {
        this.postProfile = postProfile;
    }
}
