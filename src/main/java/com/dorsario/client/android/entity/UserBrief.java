/*
 * A small Serializable summary of a user. The profile constructor copies id, name, avatar and
 * signature, and afterwards only id and name can be changed.
 */
package com.dorsario.client.android.entity;

import java.io.Serializable;

public class UserBrief implements Serializable {
    String id;
    String name;
    String avatar;
    String signature;

    public UserBrief() {
    }

    /**
     * profile must not be null; the values are copied, so later changes to profile are not seen
     * here.
     */
    public UserBrief(UserProfile profile) {
        this.id = profile.getId();
        this.name = profile.getName();
        this.avatar = profile.getAvatar();
        this.signature = profile.getSignature();
    }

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

    public String getSignature() {
        return signature;
    }
}
