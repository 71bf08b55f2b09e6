package com.dorsario.client.android.entity;

/**
 * A column of the feed: a topic shown to users near it.
 */
public class ColumnDetail implements DisplayableItem {
    String topicId;
    String name;
    String avatar;
    String intro;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }
}
