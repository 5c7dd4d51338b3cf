/*
 * Lists customer-service records, filters them by nickname, and opens a chat when a record is
 * tapped. On start, initView attaches the adapter to the list and observes two view-model streams,
 * the full list and the filtered list. Both streams replace the adapter's contents. Only after
 * that does it ask the view model to load the records. Each edit of the search box filters again:
 * empty text brings back the last full list, and any other text goes to the view model, whose
 * result comes back through filteredLiveData.
 */
package com.draneria.xxw.snas.chat.service

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.CustomerServiceOut
import com.draneria.xxw.snas.ChatManager
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.hjq.shape.view.ShapeEditText
import app.net.BaseFragment
import app.net.ServiceRecordViewModel

class ServiceRecordFragment : BaseFragment() {

    private val viewModel by lazy { getViewModel(this, ServiceRecordViewModel::class.java) }
    private val adapter by lazy {
        ServiceRecordAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val customerService = getItem(position)
                val targetId = customerService.targetId ?: return@setOnItemClickListener
                // The record's chatId goes to ChatManager before ChatActivity starts.
                ChatManager.switchCustomerChat(customerService.chatId)
                val bundle = Bundle().apply {
                    // A record with no targetId returns early above, so only records with one can
                    // open a chat.
                    putString("targetId", targetId)
                    // Every chat opened from this list is sent with target type MAM.
                    putSerializable("targetType", MsgTargetTypeEnum.MAM)
                }
                startActivity(Intent(activity, ChatActivity::class.java).apply { putExtras(bundle) })
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.fragment_service_record

    override fun initView(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter


        // Both streams feed one adapter, so whichever emits last sets what is shown. A null
        // emission leaves the rows as they are.
        viewModel.servicesLiveData.observe(this) {
            showRecords(it ?: return@observe)
        }
        viewModel.filteredLiveData.observe(this) {
            showRecords(it ?: return@observe)
        }

        requireView().findViewById<ShapeEditText>(R.id.etSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                filterRecords()
            }

        })

        viewModel.loadServicesFromFriends()

    }

    private fun filterRecords() {
        val key = requireView().findViewById<ShapeEditText>(R.id.etSearch).text.toString()
        // Clearing the search box restores the full list without calling the view model. If that
        // list has no value yet, the current rows stay.
        if (key.isEmpty()) {
            viewModel.servicesLiveData.value?.let {
                showRecords(it)
            }
        } else {
            viewModel.filterByNickname(key)
        }
    }

    private fun showRecords(list: List<CustomerServiceOut>) {
        adapter.setList(list)
    }

}
