package com.dorsario.client.android.enums;

/**
 * The comma after the last constant is legal Java and adds nothing.
 */
public enum VerificationType {
    LOGIN, // 登录\修改密码用
    REGISTRATION, // 注册用
    CHANGE_PASSWORD, // 修改密码用
    CHANGE_PAY_METHOD, // 修改提现方式用
}
