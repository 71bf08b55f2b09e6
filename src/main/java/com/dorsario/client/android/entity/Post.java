/*
 * Bundles the content of a new post: title, body text, the id of the question it belongs to, image
 * strings, a treasure info list and a fixed topic id. All of them are supplied at once through the
 * constructor and can be changed afterwards through setters.
 */
package com.dorsario.client.android.entity;

import java.util.List;

public class Post {
    String title;
    //文字内容
    String body;
    //所属的问题id
    String questionId;
    //图片列表
    List<String> images;
    //宝贝列表
    List<TreasureBasicInfo> treasureList;
    //固定话题的id
    String fixedTopicId;

    /**
     * The four String parameters share a type, so passing body and title in swapped order still
     * compiles. The two lists are stored by reference, so later changes by the caller show through
     * getImages and getTreasureList.
     */
    public Post(String title, String body, String questionId, List<String> images, List<TreasureBasicInfo> treasureList, String fixedTopicId) {
        this.title = title;
        this.body = body;
        this.questionId = questionId;
        this.images = images;
        this.treasureList = treasureList;
        this.fixedTopicId = fixedTopicId;
    }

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

    public List<TreasureBasicInfo> getTreasureList() {
        return treasureList;
    }

    public void setTreasureList(List<TreasureBasicInfo> treasureList) {
        this.treasureList = treasureList;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getFixedTopicId() {
        return fixedTopicId;
    }

    public void setFixedTopicId(String fixedTopicId) {
        this.fixedTopicId = fixedTopicId;
    }
}
