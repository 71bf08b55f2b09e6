package com.dorsario.client.android.enums;

/**
 * UserProfile defaults to NORMAL. The enum carries no permission checks itself.
 */
public enum UserState {
	NORMAL, // 正常用户：所有权利都开放；
	MUTED, // 被禁言用户，只能浏览；
	DISABLED // 被封号用户；第一次封号后在以后采取封设备策略。
}
