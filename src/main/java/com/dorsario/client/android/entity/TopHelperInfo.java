/*
 * Has the same fields and methods as TopAuthorInfo but is a separate type; only lv has a setter,
 * and being Serializable it can be put into a Bundle.
 */
package com.dorsario.client.android.entity;

import java.io.Serializable;

public class TopHelperInfo implements Serializable {
    String authorId;
    String authorName;
    String authorAvatar;
    String lv;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }
}
