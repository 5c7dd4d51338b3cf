/*
 * Callback contract that receives each BackgroundStatus change through one method.
 */
package app.net

import com.draneria.im.xxcore.constant.BackgroundStatus

interface BackgroundListener {
    fun onBackgroundStatusChanged(status: BackgroundStatus)
}
