/*
 * Kinds of general message a user receives: new answers, posts or upvotes from followed users, and
 * level-ups.
 */
package com.dorsario.client.android.enums;

public enum CommonMessageType {
	NEW_ANSWER_FOR_REQUESTOR, // 用户发出的请求收到了新回答
	NEW_ANSWER_TO_MY_QUESTION, // 用户的问题有了新回答
	NEW_ANSWER_TO_FOLLOWING_QUESTION, // 用户关注的问题有了新回答
	NEW_POST_FROM_FOLLOWING_USER, // 用户关注的人发了新文章
	NEW_UPVOTE_FROM_FOLLOWING_USER, // 用户关注的人赞了一篇文章
	USER_LEVEL_UP // 用户的等级提升了
}
