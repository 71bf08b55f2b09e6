/*
 * Represents a user's group: its id, the upline, a list of downlines, two downline counts and an
 * update time. clear() returns all of them to their initial defaults so one instance can be
 * reused. The counts are set independently and are not derived from the downlines list.
 */
package com.dorsario.client.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupDetail implements Serializable {
    private String id = "";
    /**
     * Null until set, and clear() puts it back to null, so callers must check it before use.
     */
    private UserBrief upline = null;
    private List<UserBrief> downlines = new ArrayList<UserBrief>();
    private int downlineNumber = 0;
    private int downline2Number = 0;
    private long updateDate = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserBrief getUpline() {
        return upline;
    }

    public void setUpline(UserBrief upline) {
        this.upline = upline;
    }

    public int getDownline2Number() {
        return downline2Number;
    }

    public void setDownline2Number(int downline2Number) {
        this.downline2Number = downline2Number;
    }


    public List<UserBrief> getDownlines() {
        return downlines;
    }

    public void setDownlines(List<UserBrief> downlines) {
        this.downlines = downlines;
    }

    public int getDownlineNumber() {
        return downlineNumber;
    }

    public void setDownlineNumber(int downlineNumber) {
        this.downlineNumber = downlineNumber;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Empties the existing list in place instead of assigning a new one, so a list obtained
     * earlier from getDownlines becomes empty too. If setDownlines stored null or a list that does
     * not support clear, this call throws.
     */
    public void clear() {
        this.id = "";
        this.upline = null;
        this.downlines.clear();
        this.downlineNumber = 0;
        this.downline2Number = 0;
        this.updateDate = 0;
    }

    @Override
    public String toString() {
        return "\n{" +
                "\n    id = " + id +
                "\n    upline = " + upline +
                "\n    downlines = " + downlines +
                "\n    downlineNumber = " + downlineNumber +
                "\n    downline2Number = " + downline2Number +
                "\n    updateDate = " + updateDate +
                "\n" +
                "\n}";
    }
}
