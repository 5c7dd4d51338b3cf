package cn.jpush.android.api;

/** Stand-in for the JPush SDK's opened-notification data (not served): the field the app reads. */
public class NotificationMessage {
    public String notificationExtras;
}
