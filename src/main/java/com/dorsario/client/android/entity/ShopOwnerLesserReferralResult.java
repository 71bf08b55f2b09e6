package com.dorsario.client.android.entity;

/**
 * code 0: the referral succeeded, 1: the user already exists, else it failed.
 */
public class ShopOwnerLesserReferralResult {
    int code;
    UserBrief userBrief;

    public int getCode() {
        return code;
    }

    public UserBrief getUserBrief() {
        return userBrief;
    }

    public void setUserBrief(UserBrief userBrief) {
        this.userBrief = userBrief;
    }
}
