/*
 * Collects edits to a post before sending: title, body, images, and treasures split into three
 * lists of new, modified and removed items. Each field has its own setter, and a new instance
 * starts with all six null. The lists are stored as given, not copied, so changes made to a list
 * after setting it are seen in this object too.
 */
package com.dorsario.client.android.entity;

import java.util.List;

/**
 * The changes to a post; a null field stays unchanged.
 */
public class PostUpdateInfo {
    String title;
    String body;
    List<String> images;
    /**
     * Treasures are split by kind of change rather than sent as one full list, so each item must
     * be put in exactly the list that matches its change.
     */
    List<TreasureItem> treasureNewList;
    List<TreasureItem> treasureModifiedList;
    List<TreasureItem> treasureRemovedList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<TreasureItem> getTreasureNewList() {
        return treasureNewList;
    }

    public void setTreasureNewList(List<TreasureItem> treasureNewList) {
        this.treasureNewList = treasureNewList;
    }

    public List<TreasureItem> getTreasureModifiedList() {
        return treasureModifiedList;
    }

    public void setTreasureModifiedList(List<TreasureItem> treasureModifiedList) {
        this.treasureModifiedList = treasureModifiedList;
    }

    public List<TreasureItem> getTreasureRemovedList() {
        return treasureRemovedList;
    }

    public void setTreasureRemovedList(List<TreasureItem> treasureRemovedList) {
        this.treasureRemovedList = treasureRemovedList;
    }
}
