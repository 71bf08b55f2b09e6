package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.PublishState;
import java.io.Serializable;

public class TopicBrief implements Serializable {
    String id;
    String name;
    String avatar;
    PublishState state;

    public TopicBrief() {
    }

    public TopicBrief(Topic topic) {
        this.id = topic.getId();
        this.name = topic.getName();
        this.avatar = topic.getAvatar();
        this.state = topic.getState();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public PublishState getState() {
        return state;
    }

    public void setState(PublishState state) {
        this.state = state;
    }
}
