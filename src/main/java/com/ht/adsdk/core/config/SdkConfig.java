/*
 * Process-wide static settings that any code reads and writes directly. channel starts empty,
 * restrictLevel zero, and companyCode, userAgent and upKey null.
 */
package com.ht.adsdk.core.config;

/**
 * The SDK's settings, set by the app.
 */
public class SdkConfig {
    public static String channel = "";
    public static boolean overrideAllowed;
    public static Integer restrictLevel = 0;
    public static String companyCode;
    public static final AdConfigHolder adConfigHolder = new AdConfigHolder();
    public static String userAgent;
    public static String upKey;
}
