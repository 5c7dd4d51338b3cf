/*
 * Holds activities in one process-wide stack that callers push and remove explicitly; adding the
 * same activity twice stores it twice.
 */
package app.net

import android.app.Activity
import java.util.Stack

//声明一个栈
object ActivityStack {
    //创建一个栈
    private val activityStack: Stack<Activity> = Stack<Activity>()

    //创建方法,入栈
    fun pushActivity(activity: Activity) {
        activityStack.add(activity)
    }

    //获取栈
    fun getActivityStack(): Stack<Activity> {
        return activityStack
    }

    //移除指定元素
    fun popActivity(activity: Activity) {
        activityStack.remove(activity)
    }
  }
