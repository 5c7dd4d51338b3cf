package app.net

import cn.jpush.android.api.JPushInterface

/** Push state: push is started once JPush has given the app its registration id (App.initJPush, after consent). */
object JPushHelper {
    fun isInit(): Boolean = JPushInterface.getRegistrationID(AppContext.getInstance()).isNotEmpty()
}
