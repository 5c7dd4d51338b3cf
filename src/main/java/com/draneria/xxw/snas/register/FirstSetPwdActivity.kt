/*
 * Sets the account password during first setup. The submit button routes clicks to onClick, which
 * validates the two fields and passes the password to the view model. The page closes only when
 * the view model's passwordResult reports true.
 */
package com.draneria.xxw.snas.register

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.net.AccountViewModel
import app.net.BaseTitleActivity
import app.net.ToastUtil
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class FirstSetPwdActivity : BaseTitleActivity() ,View.OnClickListener{

    private val viewModel by lazy { getViewModel(this,AccountViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.activity_frist_set_pwd
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val sub = findViewById<Button>(R.id.sub)
        // Clicks go to this activity's onClick, with handling tied to the activity's lifecycle.
        ViewClickUtil.clickWithLifecycle(sub,bindToLifecycle(),this)
        viewModel.passwordResult.observe(this){ hasSetPwd ->
            onPasswordSetSuccess(hasSetPwd)
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar){
        titleBar.setLeftIconVisible(true).setCenterText("设置密码").setOnViewClickListener { view ->
            onBackClick(view)
        }
    }

    private fun onBackClick(view: View){
        onBackPressed()
    }

    override fun onClick(v: View) {
        when(v.id){
            com.snas.xianxwu.R.id.sub -> {
                val etPwd = findViewById<EditText>(R.id.pwd)
                val etRePwd = findViewById<EditText>(R.id.pwd_re)
                // The trim removes every leading and trailing character at or below a space, so
                // control characters are dropped as well as spaces.
                val ps = etPwd.text.toString().trim { it <= ' ' }
                val pr = etRePwd.text.toString().trim { it <= ' ' }
                // Length is checked before equality. Five characters fail as too short and sixteen
                // as over fifteen, so a mismatch is only reported when the first entry is 6 to 15
                // characters long.
                if (ps.isEmpty() || ps.length < 6){
                    ToastUtil.show(resources.getString(R.string.password_least_six))
                } else if (ps.length > 15){
                    showToast(resources.getString(R.string.password_out_15))
                }else if (ps != pr){
                    showToast(resources.getString(R.string.password_different))
                }else{
                    viewModel.setPassword(ps)
                }
            }
        }
    }

    /**
     * A false result leaves the page open so the user can try again; no message is shown here.
     */
    private fun onPasswordSetSuccess(hasSetPwd: Boolean){
        if (hasSetPwd){
            //关闭页面
            finish()
        }
    }

}
