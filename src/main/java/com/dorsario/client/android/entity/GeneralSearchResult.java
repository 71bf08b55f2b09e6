/*
 * Repeats the query's generalFindMethod and topicId next to a topicName and a page of rows, with
 * the same two keys as GeneralFindRequestParam. The rows are typed Object, so a reader must cast
 * each one, choosing post or question by generalFindMethod.
 */
package com.dorsario.client.android.entity;

import com.dorsario.client.android.common.Page;
import com.dorsario.client.android.enums.GeneralFindMethod;

/**
 * The answer to one GeneralFindRequestParam; its rows are posts or questions.
 */
public class GeneralSearchResult {
    GeneralFindMethod generalFindMethod;
    String topicId;
    /**
     * topicName and page are public with no setters; page has a getter but topicName does not.
     */
    public String topicName;
    public Page<Object> page;

    public GeneralFindMethod getGeneralFindMethod() {
        return generalFindMethod;
    }

    public void setGeneralFindMethod(GeneralFindMethod generalFindMethod) {
        this.generalFindMethod = generalFindMethod;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public Page<Object> getPage() {
        return page;
    }
}
