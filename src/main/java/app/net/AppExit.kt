package app.net

import android.app.Activity

object AppExit {
    /** Leaves the whole app, not only [activity]: every screen of its task is finished. */
    fun exit(activity: Activity) {
        activity.finishAffinity()
    }
}
