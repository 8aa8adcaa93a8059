package com.meldanor.coommunity.common;

/**
 * The logged-in user's keys as strings, set at login.
 */
public class CommonKey {
    public static String userId = "";
    public static String userAvatarPath = "";
    public static String userCoverPath = "";
    public static String userName = "";
}
