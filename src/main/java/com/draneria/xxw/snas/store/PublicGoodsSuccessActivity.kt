/*
 * A confirmation screen with two exits. One opens MainActivity with a position extra of 3; the
 * other opens MyGoodsActivity and closes this screen. Unlike the home button, the title-bar back
 * only finishes this activity.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.main.MainActivity
import kotlinx.android.synthetic.main.activity_public_goods_success.*

class PublicGoodsSuccessActivity : BaseTitleActivity(){
    override fun getLayoutId()= R.layout.activity_public_goods_success

    override fun initViews(savedInstanceState: Bundle?) {
        tvBack.setOnClickListener(this::onHomeClick)
        tvSeeGoods.setOnClickListener(this::onSeeGoodsClick)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setOnViewClickListener(this::onTitleBack)
    }
    private fun onHomeClick(view: View){
        val intent = Intent(this,MainActivity::class.java)
        // When MainActivity is already in the task, CLEAR_TOP removes the activities above it,
        // including this screen.
        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("position",3)
        startActivity(intent)
    }
    private fun onSeeGoodsClick(view: View){
        startActivity(Intent(this,MyGoodsActivity::class.java))
        // Finishing here means that pressing back from MyGoodsActivity does not return to this
        // screen.
        finish()
    }

    private fun onTitleBack(view: View){
        finish()
    }
}
