/*
 * Which kind of list a post item belongs to: normal, Q&A, topic posts or search.
 */
package com.dorsario.client.android.enums;

public enum PostListItemType{
    NORMAL,
    QA,
    TOPIC_POSTS, // 显示文章
    SEARCH
}
