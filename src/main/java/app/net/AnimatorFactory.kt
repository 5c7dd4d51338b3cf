package app.net

import android.animation.Animator
import android.view.View

/**
 * 动画创建接口
 */
interface AnimatorFactory {
    /**
     * 创建View的动画
     */
    fun createAnimators(view: View): Array<Animator>
}
