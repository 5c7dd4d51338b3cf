/*
 * Shows customer service records in a RecyclerView with a nickname search box, backed by
 * ServiceRecordViewModel. The full list arrives through servicesLiveData and search results
 * through filteredLiveData; both observers feed the same adapter, so whichever updates last is
 * what is shown. Every edit of the search text either restores the last full list or asks the view
 * model to filter by nickname. initView wires the list, observers and text watcher, then starts
 * loading the records.
 */
package com.draneria.xxw.snas.chat.service

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseFragment
import app.net.ServiceRecordViewModel
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.CustomerServiceOut
import com.draneria.xxw.snas.ChatManager
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.hjq.shape.view.ShapeEditText

/**
 * 不接待的记录列表
 */
class IgnoreRecordFragment : BaseFragment() {
    /**
     * Created on first access, which happens in initView before any observer is registered.
     */
    private val viewModel: ServiceRecordViewModel by lazy {
        getViewModel(this, ServiceRecordViewModel::class.java)
    }

    /**
     * A single adapter instance is shared by the RecyclerView and both observers.
     */
    private val adapter by lazy {
        ServiceRecordAdapter().apply {
            // Tapping a record first switches the active customer chat, then opens a one-to-one
            // chat for its target; a record with no targetId is skipped.
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                val targetId = item.targetId ?: return@setOnItemClickListener
                ChatManager.switchCustomerChat(item.chatId)
                val bundle = Bundle()
                bundle.putString("targetId", targetId)
                // The enum is passed as a Serializable extra; the record's chatId is not put in
                // the bundle, only handed to ChatManager.
                bundle.putSerializable("targetType", MsgTargetTypeEnum.MAM)
                val intent = Intent(activity, ChatActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_service_record
    }

    /**
     * A null result is ignored, so the list keeps showing what it had.
     */
    private fun onSearchResultChanged(serviceList: List<CustomerServiceOut>?) {
        serviceList?.let { showServices(it) }
    }

    /**
     * Same null handling as for search results.
     */
    private fun onServiceListChanged(serviceList: List<CustomerServiceOut>?) {
        serviceList?.let { showServices(it) }
    }

    private fun filterServices() {
        // The key is read from the view at call time rather than from the editable passed to the
        // watcher.
        val key = requireView().findViewById<ShapeEditText>(R.id.etSearch).text.toString()
        if (key.isEmpty()) {
            // An empty key shows the last full list already held by the LiveData, with no reload;
            // if nothing has loaded yet, the list stays as it is.
            viewModel.servicesLiveData.value?.let { showServices(it) }
        } else {
            //搜索业务
            viewModel.filterByNickname(key)
        }
    }

    /**
     * setList replaces the adapter's whole data set.
     */
    private fun showServices(serviceList: List<CustomerServiceOut>) {
        adapter.setList(serviceList)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        // The fragment itself is the lifecycle owner, so updates stop when it is destroyed.
        viewModel.servicesLiveData.observe(this) {
            onServiceListChanged(it)
        }
        viewModel.filteredLiveData.observe(this) {
            onSearchResultChanged(it)
        }
        requireView().findViewById<ShapeEditText>(R.id.etSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                // Filtering runs after every single edit, including deleting characters back to an
                // empty box.
                override fun afterTextChanged(editable: Editable?) {
                    filterServices()
                }
            })
        // The loaded records reach the screen through the servicesLiveData observer registered
        // above.
        viewModel.loadServicesFromMessages()
    }
}
