/*
 * Collects edits to the user's own name, signature, residence, occupation, gender and avatar, each
 * with its own setter. A new instance has all six null, so a caller sets only the fields it
 * changes. Being Serializable, it can be handed between screens in a Bundle.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.Gender;
import java.io.Serializable;

/**
 * The changes to a user's own profile; a null field stays unchanged.
 */
public class UserIntrinsicInfo implements Serializable {
    String name;
    String signature;
    String residence;
    String occupation;
    /**
     * gender is typed as the Gender enum, so only its constants or null can be stored.
     */
    Gender gender;
    String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
