/*
 * Six levels declared LV1 to LV6 with ordinals 0 to 5; UserProfile starts at LV1.
 */
package com.dorsario.client.android.enums;

public enum  UserLevel { // 用户会员等级
    LV1, LV2, LV3, LV4, LV5, LV6
    // 对应的字符说明见Constants
}
