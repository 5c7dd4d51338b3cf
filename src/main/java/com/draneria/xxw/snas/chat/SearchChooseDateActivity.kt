/*
 * Shows a calendar in which each day that has a message for one chat target is marked and can be
 * tapped to open the chat at that day. initViews observes the view model's message LiveData before
 * asking it to load, so onDataLoaded runs with the result. That hides the loading view, limits the
 * selectable range and marks message days. Interception then turns those days into taps that start
 * ChatActivity with the first message found for that day. The intercept and click callbacks both
 * read messagesLive.value again rather than keeping their own copy.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.net.BaseTitleActivity
import app.net.SearchChooseDateViewModel
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import kotlinx.android.synthetic.main.activity_search_choose_date.*

class SearchChooseDateActivity : BaseTitleActivity(), CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnCalendarInterceptListener{

    // The !! throws on first access if the extra is missing, and the first access happens when
    // initViews calls loadMessages.
    private val targetId by lazy {
        intent.getStringExtra("targetId")!!
    }

    private val targetType by lazy {
        // The cast throws if the extra is absent or of another type.
        intent.getSerializableExtra("targetType") as MsgTargetTypeEnum
    }

    private val viewModel by lazy {
        getViewModel(this, SearchChooseDateViewModel::class.java)
    }

    // Month and day are expected 1-based here, which matches what toYearMonthDay returns.
    private fun createSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String?): Calendar{
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }

    // java.util.Calendar counts months from 0, so one is added. For example, a time in the fifth
    // month gives MONTH 4 and is returned as 5. The default time zone decides which day a send
    // time falls on.
    private fun toYearMonthDay(time: Long): Triple<Int, Int, Int>{
        val calendar = java.util.Calendar.getInstance()
        calendar.timeInMillis = time
        val year = calendar.get(java.util.Calendar.YEAR)
        val month = calendar.get(java.util.Calendar.MONTH)+1
        val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        return Triple(year, month, day)
    }

    // Runs on every LiveData emission, so the calendar is rebuilt whenever the list changes.
    private fun onDataLoaded(list: List<XMMessage>){
        loading.hide()
        calendarView.show()

        bindCalendar(list)
    }

    private fun bindCalendar(list: List<XMMessage>){

        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnYearChangeListener(this)
        calendarView.setOnCalendarInterceptListener(this)

        val curYear = calendarView.curYear
        val curMonth = calendarView.curMonth
        // With no messages, only the current month from day 1 to today can be selected, and no day
        // is marked.
        if (list.isEmpty()){
            calendarView.setRange(curYear, curMonth, 1, curYear, curMonth, calendarView.curDay)
            return
        }

        // The range starts on day 1 of the month of the list's first message, whatever its day.
        // For example, a first message on day 17 of month 5 gives a start of month 5, day 1. The
        // range ends today.
        toYearMonthDay(list[0].sendTime).let {
            //指定范围
            calendarView.setRange(it.first, it.second, 1, curYear, curMonth, calendarView.curDay)
        }

        // Entries are keyed by the calendar's string form, so several messages on the same day
        // collapse into one mark.
        val map = HashMap<String, Calendar>()
        list.forEach {
            toYearMonthDay(it.sendTime).let {
                val calendar = createSchemeCalendar(it.first, it.second, it.third, 0, "")
                map[calendar.toString()] = calendar
            }
        }
        calendarView.setSchemeDate(map)
    }

    private fun onBackClicked(v: View){
        finish()
    }

    override fun onYearChange(year: Int) {

    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {

    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    // Days with a message are intercepted, so that their tap opens the chat there
    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        // Returns true (intercept the day) when the day matches a message date. If the list has
        // not loaded yet (null), the comparison with true fails and nothing is intercepted.
        return viewModel.messagesLive.value?.map {
            Calendar().apply {
                toYearMonthDay(it.sendTime).let {
                    year = it.first
                    month = it.second
                    day = it.third
                }
            }
        }?.contains(calendar)==true
    }

    // Clicks on intercepted days arrive here with isIntercept true; the first message sent on that
    // day is opened in the chat screen.
    override fun onCalendarInterceptClick(calendar: Calendar, isIntercept: Boolean) {
        if (isIntercept){
            // Takes the first matching message in list order, and a tap on a day with no match
            // starts nothing.
            viewModel.messagesLive.value?.find {
                toYearMonthDay(it.sendTime).let {
                    it.first == calendar.year && it.second == calendar.month && it.third == calendar.day
                }
            }?.let {
                val bundle = Bundle()
                bundle.putString("targetId", targetId)
                bundle.putSerializable("targetType", targetType)
                // The chosen message is handed over so ChatActivity can open at it, along with the
                // same target id and type this screen received.
                bundle.putParcelable("curMessage", it)
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The observer is registered before loading starts, so the loaded list reaches
        // onDataLoaded, and it stops when this activity's lifecycle ends.
        viewModel.messagesLive.observe(this){
            onDataLoaded(it)
        }
        viewModel.loadMessages(targetId, targetType)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText("按日期查找")
            .setOnViewClickListener{
                onBackClicked(it)
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_choose_date
    }
}
