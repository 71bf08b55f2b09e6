package com.dorsario.client.android.entity;

/**
 * One row of the search suggestion popup, made on the client from a UserBrief or a TopicBrief;
 * user tells which of the two it came from.
 */
public class SuggestItem {
    String id;
    String name;
    String avatar;
    boolean user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isUser() {
        return user;
    }

    public void setUser(boolean user) {
        this.user = user;
    }
}
