/*
 * A small Serializable copy of a topic: its id, name, avatar and publish state, of which only name
 * can be changed.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.PublishState;
import java.io.Serializable;

public class TopicBrief implements Serializable {
    String id;
    String name;
    String avatar;
    PublishState state;

    /**
     * Leaves every field null.
     */
    public TopicBrief() {
    }

    /**
     * topic must not be null; the four values are copied, so later changes to topic are not seen
     * here.
     */
    public TopicBrief(Topic topic) {
        this.id = topic.getId();
        this.name = topic.getName();
        this.avatar = topic.getAvatar();
        this.state = topic.getState();
    }

    public String getId() {
        return id;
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

    public PublishState getState() {
        return state;
    }
}
