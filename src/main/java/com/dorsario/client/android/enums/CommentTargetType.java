/*
 * Names what a comment is attached to: an ordinary post or a treasure post.
 */
package com.dorsario.client.android.enums;

public enum CommentTargetType {
    POST,
	TREASURE // 精华文章和文章同属一类，仅评论ID不同
}
