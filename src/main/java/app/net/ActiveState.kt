/*
 * Singleton NotCompleted state whose string form is Active.
 */
package app.net

/**
 * 活动状态
 */
public object ActiveState : NotCompleted {
    override fun toString(): String = "Active"
}
