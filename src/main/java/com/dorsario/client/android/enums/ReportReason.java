/*
 * Report reasons; declaration order fixes each ordinal, from AD at 0 to OTHERS at 4.
 */
package com.dorsario.client.android.enums;

public enum ReportReason {
	AD, PORN, UNFRIENDLINESS, COPYRIGHT, OTHERS // 改了顺序请通知服务器端改下userFacade中的text map
}
