/*
 * Shows a screen built from the activity_bankcard_type layout, with a centre title and black
 * right-hand text on its title bar; a click on the left icon closes it.
 */
package app.net

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.draneria.im.db.R
import com.draneria.im.xxcore.widget.title.MultipleTitleBar

class BankCardTypeActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int = com.draneria.xxw.snas.R.layout.activity_bankcard_type

    override fun onInitView(savedInstanceState: Bundle?) {

    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("选择开户行")
            .setRightTextVisible(true)
            .setRightText("确定")
            .setRightTextColor(Color.BLACK)
            .setOnViewClickListener {
                onTitleLeftIconClick(it)
            }
    }

    private fun onTitleLeftIconClick(view: View) {
        when (view.id) {
            // All title bar clicks are routed here, and only the left icon's id has a branch, so
            // clicks on any other view have no effect.
            R.id.left_icon -> finish()
        }
    }
}
