/*
 * Hosts two pages, a make page and a convert page, in a ViewPager2 with user swiping turned off,
 * so the radio group is the only way to change pages. The starting page comes from the "index"
 * extra, and the "tickCode" extra is handed to the convert fragment. A TickConvertEvent checks the
 * convert button, and through the radio listener that moves the pager to page 1. Each initViews
 * also requests the auth status; a false result opens AttestationHintActivity and closes this
 * screen.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.net.EventBus
import app.net.BaseNetObserver
import app.net.BaseTitleActivity
import app.net.TabPagerAdapter
import app.net.UserRepository
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.attestation.AttestationHintActivity
import com.draneria.xxw.snas.bean.TickConvertEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_balance_tick.*
import io.reactivex.schedulers.Schedulers

class BalanceTickActivity : BaseTitleActivity() {

    private val index by lazy { intent.getIntExtra("index", 0) }
    private val tickCode by lazy { intent.getStringExtra("tickCode") }
    private val fragments by lazy {
        mutableListOf<Fragment>(BalanceTickMakeFragment(), BalanceTickConvertFragment(tickCode))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_balance_tick
    }


    override fun initViews(savedInstanceState: Bundle?) {
        val mFragmentAdapter = TabPagerAdapter(this, fragments)
        viewpager2.isUserInputEnabled = false
        viewpager2.adapter = mFragmentAdapter
        // Setting the offscreen limit to fragments.size keeps both pages attached, so switching
        // tabs does not rebuild either fragment.
        viewpager2.offscreenPageLimit = fragments.size
        viewpager2.setCurrentItem(index, false)

        // The button is checked before the radio listener below is set, so this does not trigger
        // it, and setCurrentItem above has already chosen the page. Any non-zero index checks the
        // convert button.
        if (index == 0){
            tvTickMake.isChecked = true
        } else {
            tvTickDuiH.isChecked = true
        }

        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            viewpager2?.apply {
                val position: Int = when (checkedId) {
                    R.id.tvTickDuiH -> 1
                    else -> 0
                }
                setCurrentItem(position, false)
            }
        }
        EventBus.getInstance().register(this, TickConvertEvent::class.java) {
            tvTickDuiH.isChecked = true
        }

        UserRepository.checkAuthStatus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseNetObserver<BaseNetBean<Boolean>>() {
                override fun onSuccess(response: BaseNetBean<Boolean>) {
                    // A null data field leaves the user on this screen, just as a true value does.
                    response.data?.let {
                        if (!it) {
                            // 未认证时跳转认证提示页
                            startActivity(
                                Intent(
                                    this@BalanceTickActivity,
                                    AttestationHintActivity::class.java
                                )
                            )
                            finish()
                        }
                    }
                }
            })
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("余额券").setOnViewClickListener {
            finish()
        }
    }
}
