/*
 * Holds the details an author writes for one treasure, with setters only for name, avatar and
 * intro. A new instance has an empty coordinate array rather than null.
 */
package com.dorsario.client.android.entity;

import java.io.Serializable;

/**
 * What a treasure's author writes: shop link, Taobao token, picture, place; coordinate is [longitude, latitude] or empty.
 */
public class TreasureBasicInfo implements Serializable {
    String name;
    String linkUrl;
    String token;
    String avatar;
    String intro;
    String phoneNum;
    String addr;
    double[] coordinate = new double[0];

    public TreasureBasicInfo() {
    }

    /**
     * Copies each field into a new object, but coordinate is the same array object, so changing an
     * element through one object changes it in the other as well.
     */
    public TreasureBasicInfo(TreasureBasicInfo other) {
        this(other.name, other.linkUrl, other.token, other.avatar, other.intro, other.phoneNum, other.addr, other.coordinate);
    }

    /**
     * Stores every argument as given; a null coordinate passed here replaces the empty default,
     * and getCoordinate then returns null.
     */
    public TreasureBasicInfo(String name, String linkUrl, String token, String avatar, String intro, String phoneNum, String addr, double[] coordinate) {
        this.name = name;
        this.linkUrl = linkUrl;
        this.token = token;
        this.avatar = avatar;
        this.intro = intro;
        this.phoneNum = phoneNum;
        this.addr = addr;
        this.coordinate = coordinate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getToken() {
        return token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getAddr() {
        return addr;
    }

    public double[] getCoordinate() {
        return coordinate;
    }
}
