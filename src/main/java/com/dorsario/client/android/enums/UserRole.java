/*
 * User role; UserProfile defaults to NORMAL, and the other two mark promotion staff or shops.
 */
package com.dorsario.client.android.enums;

public enum UserRole {
	NORMAL, // 此时字段“supervisor”为空即可
	PROMOTION_STAFF, // 字段“supervisor”为所在公司
	PROMOTION_SHOP // 字段“supervisor”为所在店铺
}
