package com.velsavio.nativeJNI;

/**
 * Keeps the notification payloads that the app was opened with, for the game to read.
 */
public class Notifications {
    private static String mLocalNotificationData = null;
    private static String mPushNotificationData = null;

    public static void setLocalNotificationData(String data) {
        mLocalNotificationData = data;
    }

    public static void setPushNotificationData(String data) {
        mPushNotificationData = data;
    }

    public static String getLocalNotificationData() {
        return mLocalNotificationData;
    }

    public static String getPushNotificationData() {
        return mPushNotificationData;
    }
}
