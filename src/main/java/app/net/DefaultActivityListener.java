/*
 * Implements ActivityBridge without behavior: attach ignores the activity, isReady always reports
 * false and getName returns an empty string.
 */
package app.net;

import android.app.Activity;

public class DefaultActivityListener implements ActivityBridge {
    public DefaultActivityListener() {

    }

    @Override
    public void attach(Activity activity) {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getName() {
        return "";
    }
}
