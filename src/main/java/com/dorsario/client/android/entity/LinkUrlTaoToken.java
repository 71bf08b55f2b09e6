/*
 * Pairs a link URL with a token string, both given to the constructor and replaceable through
 * setters; the class is not Serializable, and toString prints both values in one bracketed line.
 */
package com.dorsario.client.android.entity;

//此类用于存储淘口令和链接
public class LinkUrlTaoToken {

    String linkUrl;                        //链接
    String taoToken;                    //淘口令

    public LinkUrlTaoToken(String linkUrl, String taoToken) {
        this.linkUrl = linkUrl;
        this.taoToken = taoToken;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTaoToken() {
        return taoToken;
    }

    public void setTaoToken(String taoToken) {
        this.taoToken = taoToken;
    }

    @Override
    public String toString() {
        return "LinkUrlTaoToken [linkUrl=" + linkUrl + ", taoToken=" + taoToken + "]";
    }

}
