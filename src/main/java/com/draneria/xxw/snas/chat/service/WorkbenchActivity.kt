/*
 * Hosts a two-page workbench where a radio group, not swiping, chooses between the service-record
 * and ignore-record fragments. The group's checked id drives the pager's current item, and a page
 * callback checks the matching radio button back, so tab and page stay in step whichever side
 * changes.
 */
package com.draneria.xxw.snas.chat.service

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.net.BaseTitleActivity
import app.net.TabPagerAdapter
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.snas.xianxwu.R
import kotlinx.android.synthetic.main.activity_workbench.*

/**
 * 工作台
 */
class WorkbenchActivity : BaseTitleActivity() {

    // Order matters: index 0 is the service-record page and index 1 the ignore-record page,
    // matching the positions used in the radio listener and in the page callback.
    private val fragments: MutableList<Fragment> = mutableListOf(
        ServiceRecordFragment(),
        IgnoreRecordFragment(),
    )

    override fun getLayoutId(): Int = com.draneria.xxw.snas.R.layout.activity_workbench

    override fun initViews(savedInstanceState: Bundle?) {
        val adapter = TabPagerAdapter(this, fragments)
        viewpager2.isUserInputEnabled = false
        viewpager2.adapter = adapter
        // Setting the limit to the page count keeps both fragments alive, so switching tabs does
        // not rebuild either page.
        viewpager2.offscreenPageLimit = fragments.size
        viewpager2.registerOnPageChangeCallback(pageChangeCallback)

        selectTab(R.id.rb_store)

        // Any checked id other than the ignore-record button maps to page 0; passing false
        // switches pages without the scroll animation.
        radio_group.setOnCheckedChangeListener { group, checkedId ->
            viewpager2?.setCurrentItem(
                when (checkedId) {
                    R.id.rb_ignore_record -> 1
                    else -> 0
                }, false
            )
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("工作台")
            .setOnViewClickListener {
                finish()
            }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> {
                    selectTab(R.id.rb_service_record)
                }

                1 -> {
                    selectTab(R.id.rb_ignore_record)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    fun selectTab(selectId: Int) {
        if (selectId == R.id.rb_service_record) {
            rb_service_record.isChecked = true
        } else if (selectId == R.id.rb_ignore_record) {
            rb_ignore_record.isChecked = true
        }
    }
}
