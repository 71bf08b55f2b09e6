/*
 * Selects where a comment list gets its comments: received, sent, one comment's context, or a
 * post's comments.
 */
package com.dorsario.client.android.enums;

import java.io.Serializable;

public enum CommentPageType implements Serializable {
	RECEIVED, // 用户收到的评论
	SENT, // 用户发出的评论
	CONTEXT, // 根据评论ID得到其上下文中的所有评论（包括评论本身）
	FROM_POST, // 根据文章ID得到该文章下的所有评论
	POST_CONTEXT, // 根据Message得到的该文章下的所有评论，该Message可能为“文章发布者发布了新文章”或“文章被赞”
    CHECK_COMMENT // 对从通知中来的CommentsFragment，都是CheckComment对象
}
