package com.dorsario.client.android.common;

import com.dorsario.client.android.entity.UserProfile;

/**
 * What log-in, register, SMS log-in and a password change answer: the new token and the user.
 */
public class AuthenticationResponse {
    String token;
    UserProfile userProfile;

    public String getToken() {
        return token;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
