/*
 * Constants naming a push receiver class and three intent action strings, for received messages,
 * messaging events and registration.
 */
package app.net;

public interface PushConstants {
    /**
     * The class name of PushReceiver.
     */
    String RECEIVER_CLASS = "com.hihonor.push.sdk.PushReceiver";

    String ACTION_RECEIVE = "com.hihonor.push.action.RECEIVE";

    String ACTION_MESSAGING_EVENT = "com.hihonor.push.action.MESSAGING_EVENT";

    String ACTION_REGISTRATION = "com.hihonor.push.action.REGISTRATION";
}
