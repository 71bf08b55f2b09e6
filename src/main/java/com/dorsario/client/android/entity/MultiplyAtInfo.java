/*
 * Names one target by category and id, together with a list of user ids to mention in a single
 * batch. Defaults are POST, an empty id and an empty list, and the class is not Serializable.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.TargetCategory;

import java.util.ArrayList;
import java.util.List;

public class MultiplyAtInfo {
    TargetCategory cate = TargetCategory.POST;
    String targetId = "";
    List<String> users2at = new ArrayList<>();

    public TargetCategory getCate() {
        return cate;
    }

    public void setCate(TargetCategory cate) {
        this.cate = cate;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Returns the live list, so ids can be appended directly through it.
     */
    public List<String> getUsers2at() {
        return users2at;
    }

    public void setUsers2at(List<String> users2at) {
        this.users2at = users2at;
    }

    @Override
    public String toString() {
        return "\n{" +
                "\n    cate = " + cate +
                "\n    targetId = " + targetId +
                "\n    users2at = " + users2at +
                "\n" +
                "\n}";
    }
}
