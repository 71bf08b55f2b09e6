package com.dorsario.client.android.config;

import com.dorsario.client.android.enums.FileBusinessType;

/**
 * Each field below is fixed once, when the class is first loaded, from the result of isTestMode().
 * The type, type name and host for avatar and for web detail are all picked by that same test, so
 * they always agree with each other.
 */
public class AppConfig {
    // Test mode is on when the configured base URL differs from the production URL
    static boolean isTestMode() {
        return !"https://www.sampleapp.example".equals("https://www.sampleapp.example");
    }

    /**
     * The default fields must stay above the public fields that copy them. Java rejects a static
     * initializer that reads a field declared further down.
     */
    private static FileBusinessType defaultAvatarType = isTestMode() ? FileBusinessType.TEST : FileBusinessType.AVATAR;
    private static FileBusinessType defaultWebDetailType = isTestMode() ? FileBusinessType.TEST : FileBusinessType.WEB_DETAIL;
    private static String defaultAvatarTypeName = isTestMode() ? "TEST" : "AVATAR";
    private static String defaultWebDetailTypeName = isTestMode() ? "TEST" : "WEB_DETAIL";
    private static String defaultAvatarHost = isTestMode() ? "https://test.sampleapp.example" : "https://avatar.sampleapp.example";
    private static String defaultWebDetailHost = isTestMode() ? "https://test.sampleapp.example" : "https://webdetail.sampleapp.example";
    public static String baseUrl = isTestMode() ? "https://www.sampleapp.example".split(":8080")[0] + ":8010" : "https://www.sampleapp.example";
    public static int followingTopicMode = 0;
    public static int familiarTopicMode = 1;
    public static int retryEnabled = 1;
    public static int debugMode = 0;
    public static int loadMoreMargin = 300;
    public static int recentPostDays = 30;
    /**
     * These public copies can be reassigned at run time, while the private defaults keep the
     * values chosen at load time.
     */
    public static FileBusinessType avatarType = defaultAvatarType;
    public static FileBusinessType webDetailType = defaultWebDetailType;
    public static String avatarTypeName = defaultAvatarTypeName;
    public static String webDetailTypeName = defaultWebDetailTypeName;
    public static String avatarHost = defaultAvatarHost;
    public static String webDetailHost = defaultWebDetailHost;
    /** Host of the share page coded in the referral QR code (income page, and its older copy). */
    public static String payServerBaseUrl = "https://pay.sampleapp.example";
    public static String blogBaseUrl = "https://blog.sampleapp.example";
    /**
     * The REST server's base URL (ApiManager reads it) and the Qiniu upload host ("host:port");
     * while uploadHost is null, Qiniu picks its own.
     */
    public static String apiBaseUrl = "https://www.app.example/jiqu/";
    public static String uploadHost = null;
}
