/*
 * Holds string keys for push message fields, such as title, content, image, extras, skip URL and
 * receive time, plus three skip type codes: "0" for none, "1" for app and "2" for URL.
 */
package app.net;

/**
 * 表示一些 Push
 */
public interface PushMessageKeys {
    public static final String SKIP_TYPE = "skip_type";
    public static final String QUERY_UNREAD_MSG = "query_unread_msg";
    public static final String PKG_NAME = "pkg_name";
    public static final String MESSAGES = "messages";
    public static final String TITLE = "title";
    public static final String IMAGE = "image";
    public static final String CONTENT = "content";
    public static final String MSG_EXTRA = "msg_extra";
    public static final String SKIP_URL = "skip_url";
    public static final String RECEIVE_TIME_MILLIS = "receive_time_millis";
    
    // skip type values
    public static final String SKIP_TYPE_NONE = "0";
    public static final String SKIP_TYPE_APP = "1";
    public static final String SKIP_TYPE_URL = "2";
}
