/*
 * Which tab the login screen shows: login, verification-code login or register.
 */
package com.dorsario.client.android.enums;

import java.io.Serializable;

public enum LoginTabType implements Serializable {
    LOGIN,
    VCODE_LOGIN, // 验证码登录
    REGISTER
}
