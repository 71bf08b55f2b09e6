/*
 * Holds an editor's in-progress composition as one serializable object: the current subject and
 * body next to their original versions, an optional post or question detail, and the compose mode
 * and target type. It also keeps current and original treasure edit item lists, a map of original
 * body image pairs, and answer and topic context. Unlike the neighbouring entities, no field has
 * an initializer, so every reference is null until its setter runs and callers must null-check.
 * Accessors only store and return references, with no copying or comparison.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.ComposeMode;
import com.dorsario.client.android.enums.TargetCategory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Serializing a draft also serializes the detail objects, the map and both lists with their
 * elements, so each of those runtime types must be Serializable or the write fails with
 * NotSerializableException.
 */
public class Draft implements Serializable {
    private String subject;
    /**
     * Nothing in the class keeps this in step with subject; the subject, body and treasure list
     * pairs are each set and read independently.
     */
    private String originalSubject;
    private String body;
    private String originalBody;
    private PostDetail postDetail;
    private QuestionDetail questionDetail;
    private ComposeMode composeMode;
    /**
     * Declared as HashMap rather than Map, so setOriginalBodyImagePairs accepts only a HashMap or
     * a subclass of it.
     */
    private HashMap<String, String> originalBodyImagePairs;
    private List<TreasureEditItem> originalTreasureEditItemList;
    private List<TreasureEditItem> treasureEditItemList;
    private TargetCategory type;
    private String title4Answer;
    //标识问题id
    private String questionId4Answer;
    private String fixedTopicId;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOriginalSubject() {
        return originalSubject;
    }

    public void setOriginalSubject(String originalSubject) {
        this.originalSubject = originalSubject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOriginalBody() {
        return originalBody;
    }

    public void setOriginalBody(String originalBody) {
        this.originalBody = originalBody;
    }

    public PostDetail getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(PostDetail postDetail) {
        this.postDetail = postDetail;
    }

    public QuestionDetail getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestionDetail(QuestionDetail questionDetail) {
        this.questionDetail = questionDetail;
    }

    public ComposeMode getComposeMode() {
        return composeMode;
    }

    public void setComposeMode(ComposeMode composeMode) {
        this.composeMode = composeMode;
    }

    public HashMap<String, String> getOriginalBodyImagePairs() {
        return originalBodyImagePairs;
    }

    public void setOriginalBodyImagePairs(HashMap<String, String> originalBodyImagePairs) {
        this.originalBodyImagePairs = originalBodyImagePairs;
    }

    public List<TreasureEditItem> getOriginalTreasureEditItemList() {
        return originalTreasureEditItemList;
    }

    public void setOriginalTreasureEditItemList(List<TreasureEditItem> originalTreasureEditItemList) {
        this.originalTreasureEditItemList = originalTreasureEditItemList;
    }

    public List<TreasureEditItem> getTreasureEditItemList() {
        return treasureEditItemList;
    }

    /**
     * Stores the given list by reference; passing the same list to both treasure setters makes
     * edits to one visible through the other.
     */
    public void setTreasureEditItemList(List<TreasureEditItem> treasureEditItemList) {
        this.treasureEditItemList = treasureEditItemList;
    }

    public TargetCategory getType() {
        return type;
    }

    public void setType(TargetCategory type) {
        this.type = type;
    }

    public String getTitle4Answer() {
        return title4Answer;
    }

    public void setTitle4Answer(String title4Answer) {
        this.title4Answer = title4Answer;
    }

    public String getQuestionId4Answer() {
        return questionId4Answer;
    }

    public void setQuestionId4Answer(String questionId4Answer) {
        this.questionId4Answer = questionId4Answer;
    }

    public String getFixedTopicId() {
        return fixedTopicId;
    }

    public void setFixedTopicId(String fixedTopicId) {
        this.fixedTopicId = fixedTopicId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null subject prints as subject='null'
        // and an empty one as subject=''.
        return "Draft{" +
                "subject='" + subject + '\'' +
                ", originalSubject='" + originalSubject + '\'' +
                ", body='" + body + '\'' +
                ", originalBody='" + originalBody + '\'' +
                ", postDetail=" + postDetail +
                ", questionDetail=" + questionDetail +
                ", composeMode=" + composeMode +
                ", originalBodyImagePairs=" + originalBodyImagePairs +
                ", originalTreasureEditItemList=" + originalTreasureEditItemList +
                ", treasureEditItemList=" + treasureEditItemList +
                ", type=" + type +
                ", title4Answer='" + title4Answer + '\'' +
                ", questionId4Answer='" + questionId4Answer + '\'' +
                ", fixedTopicId='" + fixedTopicId + '\'' +
                '}';
    }
}
