package com.dorsario.client.android.entity;

import com.dorsario.client.android.enums.GeneralFindMethod;

/**
 * One query of the home feed: a page of posts or questions of a topic.
 */
public class GeneralFindRequestParam {
    String topicId;
    GeneralFindMethod generalFindMethod;
    int pageIndex;
    int pageSize;

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setGeneralFindMethod(GeneralFindMethod generalFindMethod) {
        this.generalFindMethod = generalFindMethod;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
