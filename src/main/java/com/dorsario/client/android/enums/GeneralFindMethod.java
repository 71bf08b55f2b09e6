/*
 * Search modes: posts or questions filtered by topic, or plain posts.
 */
package com.dorsario.client.android.enums;

public enum GeneralFindMethod { // 前台搜索类型
	POST_WITH_TOPIC, QUESTION_WITH_TOPIC, POST
}
