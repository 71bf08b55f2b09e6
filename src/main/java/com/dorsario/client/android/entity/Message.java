/*
 * Carries one private message together with the name and avatar of both sides, so a row can show
 * either party without another lookup. checked is the only field with a setter. fan has a getter
 * only, and the author fields have no avatar-free variant: every side always brings id, name and
 * avatar.
 */
package com.dorsario.client.android.entity;

import java.io.Serializable;

/**
 * A private message from its author to the opposite user.
 */
public class Message implements Serializable {
    String id;
    String authorId;
    String authorName;
    String authorAvatar;
    String oppositeId;
    String oppositeName;
    String oppositeAvatar;
    String body;
    long createDate;
    boolean checked;
    boolean fan;

    public String getId() {
        return id;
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

    public String getOppositeAvatar() {
        return oppositeAvatar;
    }

    public String getBody() {
        return body;
    }

    public long getCreateDate() {
        return createDate;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isFan() {
        return fan;
    }
}
