package com.dorsario.client.android.event;

import com.dorsario.client.android.enums.LoginTabType;

/**
 * Switches the log-in pager to a tab.
 */
public class LoginTabEvent {
    public final LoginTabType tabType;

    public LoginTabEvent(LoginTabType tabType) {
        this.tabType = tabType;
    }
}
