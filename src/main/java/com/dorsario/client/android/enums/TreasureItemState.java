/*
 * Edit states tracked for each treasure item: unchanged, new, modified or removed.
 */
package com.dorsario.client.android.enums;

public enum TreasureItemState { // 记录精华文章更改状态的状态机
	UNCHANGED,
	NEW,
	MODIFIED,
	REMOVED
}
