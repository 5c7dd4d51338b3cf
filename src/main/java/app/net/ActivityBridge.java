/*
 * Contract for a named component attached to an activity, reporting readiness.
 */
package app.net;

import android.app.Activity;

public interface ActivityBridge {
    void attach(Activity rootActivity);

    boolean isReady();

    String getName();
}
