/*
 * Whether a post is usable (NORMAL) or locked against every action (DISABLED).
 */
package com.dorsario.client.android.enums;

/**
 * 文章发布状态
 *
 */
public enum PublishState {
    NORMAL, // 正常，可以发布，可以浏览，可以删除，可以修改
    DISABLED // 不能进行任何操作，包括：发布，浏览，删除和修改。这标志着可能发生内容上的不合规或侵权问题。
}
