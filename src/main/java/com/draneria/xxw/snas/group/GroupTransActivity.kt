/*
 * Lists the stored transfer offers read through `atInfoDao`, and the database observer replaces
 * the list whenever rows change. A row's look depends on its state: 0 shows agree and refuse
 * buttons, any other value shows a status label. A button tap sends the decision. On success the
 * same info object is inserted again and only that row is redrawn.
 */
package com.draneria.xxw.snas.group

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseNetObserver
import app.net.BaseTitleActivity
import app.net.BaseView2
import app.net.GroupRepository
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.DBClient
import com.draneria.im.db.table.GroupTransInfo
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.visibleIf
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The group transfers offered to this user (the stored GroupTransInfo rows): each is accepted
 * (type 1) or refused (type 2) through group/verifyTransferGroup, and its new state is stored.
 */
class GroupTransActivity : BaseTitleActivity() {

    /**
     * Binds one offer. Null head, title and content fall back to empty strings, and a missing
     * title falls back to the remark name first.
     */
    private val adapter = object : BaseQuickAdapter<GroupTransInfo, BaseViewHolder>(R.layout.item_group_trans) {
        override fun convert(holder: BaseViewHolder, item: GroupTransInfo) {
            ImageLoader.loadGroupImage(holder.getView(R.id.ivTransHead), item.headUrl ?: "")
            holder.setText(R.id.tvTransTitle, item.title ?: item.remarkName ?: "")
            holder.setText(R.id.tvTransContent, item.content ?: "")
            // State 1 reads as agreed; every other value reads as refused, though the label is
            // hidden for state 0.
            holder.setText(R.id.tvTransState, if (item.state == 1) "已同意" else "已拒绝")
            // State 0 is the pending case, with buttons and no label; any nonzero state swaps
            // them.
            holder.getView<android.view.View>(R.id.tvTransState).visibleIf(item.state != 0)
            holder.getView<android.view.View>(R.id.tvTransAgree).visibleIf(item.state == 0)
            holder.getView<android.view.View>(R.id.tvTransRefuse).visibleIf(item.state == 0)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_group_trans

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("群转让").setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvTrans).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvTrans).adapter = adapter
        // Each emission replaces the adapter's whole list.
        DBClient.getInstance().getDatabase().atInfoDao().observeAll().observe(this) {
            adapter.setList(it)
        }
        // Without registering these ids, the child click listener below is never called for the
        // two buttons.
        adapter.addChildClickViewIds(R.id.tvTransAgree, R.id.tvTransRefuse)
        adapter.setOnItemChildClickListener { _, view, position ->
            val info = adapter.getItem(position)
            // The agree button sends type 1; any other registered child, that is refuse, sends
            // type 2.
            GroupRepository.handleTransfer(info, if (view.id == R.id.tvTransAgree) 1 else 2)
                .doOnSuccess { DBClient.getInstance().getDatabase().atInfoDao().insert(info) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseNetObserver<BaseNetBean<Any>>(this@GroupTransActivity as BaseView2) {
                    // Redraws just the tapped row by the position captured at click time.
                    override fun onSuccess(t: BaseNetBean<Any>) = adapter.notifyItemChanged(position)
                })
        }
    }
}
