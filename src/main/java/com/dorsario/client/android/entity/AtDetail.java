/*
 * Carries one mention record: who made it (id, name, avatar), the opposite party's id, the kind,
 * id, title and state of the mentioned target, a creation time and a checked flag. Fields default
 * to empty strings, zero, false, POST and NORMAL, so none is null before a setter runs; accessors
 * pass values through unchanged and toString prints one field per line.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.PublishState;
import com.dorsario.client.android.enums.TargetCategory;

import java.io.Serializable;

public class AtDetail implements Serializable {
    private String id = "";
    private String aterId = "";
    private String oppositeId = "";
    /**
     * Defaults to POST so that a switch on the category does not throw NullPointerException for an
     * unset instance; setCategory(null) removes that guarantee.
     */
    private TargetCategory category = TargetCategory.POST;
    private String targetId = "";
    private long createDate = 0;
    /**
     * Unlike the other fields this one is package-private, so classes in the same package can read
     * or write it without going through isChecked and setChecked.
     */
    boolean checked = false;
    private String aterName = "";
    private String aterAvatar = "";
    private String targetTitle = "";
    /**
     * Defaults to NORMAL for the same non-null reason as category.
     */
    private PublishState targetState = PublishState.NORMAL;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TargetCategory getCategory() {
        return category;
    }

    public void setCategory(TargetCategory category) {
        this.category = category;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getOppositeId() {
        return oppositeId;
    }

    public void setOppositeId(String oppositeId) {
        this.oppositeId = oppositeId;
    }

    public String getAterId() {
        return aterId;
    }

    public void setAterId(String aterId) {
        this.aterId = aterId;
    }

    public String getAterName() {
        return aterName;
    }

    public void setAterName(String aterName) {
        this.aterName = aterName;
    }

    public String getAterAvatar() {
        return aterAvatar;
    }

    public void setAterAvatar(String aterAvatar) {
        this.aterAvatar = aterAvatar;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public PublishState getTargetState() {
        return targetState;
    }

    public void setTargetState(PublishState targetState) {
        this.targetState = targetState;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    @Override
    public String toString() {
        // Concatenates every field; the two enums appear through their own toString.
        return "\n{" +
                "\n    id = " + id +
                "\n    aterId = " + aterId +
                "\n    oppositeId = " + oppositeId +
                "\n    category = " + category +
                "\n    targetId = " + targetId +
                "\n    createDate = " + createDate +
                "\n    checked = " + checked +
                "\n    aterName = " + aterName +
                "\n    aterAvatar = " + aterAvatar +
                "\n    targetTitle = " + targetTitle +
                "\n    targetState = " + targetState +
                "\n" +
                "\n}";
    }
}
