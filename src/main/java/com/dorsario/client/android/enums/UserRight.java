/*
 * Account privilege tier that sets coin prices and limits: normal, limited or VIP.
 */
package com.dorsario.client.android.enums;

public enum UserRight {
	NORMAL, // 正常用户：普通方式购买（不发长文，不存精华，发文章20个T币，发回答10个T币，发评论5个T币）；
	NORMAL_LIMITED, // 限制用户：点击某些功能时提醒充值并购买会员；
	VIP // 会员用户：免费写10个月微赚圈，存300条精华，无限时间长文，发文章10个T币，发回答5个T币，发评论3个T币
}
