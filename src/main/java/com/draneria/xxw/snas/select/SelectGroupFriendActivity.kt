/*
 * Shows a searchable list of friends, groups or both, and returns the one the user confirms to the
 * calling screen. The `type` extra picks what is listed and sets the title and search hint. The
 * activity hands the query text and `type` to `SelectGroupFriendVM.search`. It observes `items`
 * and passes each new list to `ResultAdapter`, which draws friends and groups with one row layout.
 * A row click opens a confirm dialog, and on confirm the chosen object is set as the result under
 * `FRIEND_KEY` or `GROUP_KEY` before the activity finishes.
 */
package com.draneria.xxw.snas.select

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.DialogManager
import app.net.BaseTitleActivity
import app.net.loadImage

class SelectGroupFriendActivity :BaseTitleActivity() {
    private val viewModel: SelectGroupFriendVM by lazy {
        getViewModel(
            this,
            SelectGroupFriendVM::class.java
        )
    }
    /**
     * A missing extra gives 0, which takes the `else` branches here. The view model lists friends
     * for any type but 2 and groups for any type but 1, so 0 lists both.
     */
    private val type :Int by lazy {
        intent.getIntExtra(TYPE_KEY,0)
    }
    private val adapter :ResultAdapter by lazy {
        ResultAdapter()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(
            when(type){
                1->"选择好友"
                2->"选择群聊"
                else->"选择好友及群聊"
            }
        ).setOnViewClickListener { v ->
            when (v.id) {
                R.id.left_icon -> onBackPressed()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_friend_group
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<EditText>(R.id.search_edit).hint = when(type){
            1->"搜索好友"
            2->"搜索群聊"
            else->"搜索好友及群聊"
        }
        findViewById<RecyclerView>(R.id.selectRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.selectRecycler).adapter = adapter
        // Each emission replaces the whole adapter list, so a new search result never merges with
        // an older one.
        viewModel.items.observe(this) {
           adapter.setItems(it)
        }
        // A null query fills the list with all active friends and groups before anything is typed.
        viewModel.search(type = type)

        // The adapter checks for a null listener, so a row click before this assignment does
        // nothing.
        adapter.listener = object :ResultAdapter.OnItemClickListener{
            override fun onGroupClick(group: Group) {
                DialogManager.createConfirmDialog(
                    this@SelectGroupFriendActivity,
                    "转发给",
                    "群：${group.groupName}",
                    "取消",
                    "确认"
                ) {

                    val intent = Intent()
                    intent.putExtra(GROUP_KEY, group)
                    // The result code is 101, not `RESULT_OK`, so the caller has to compare
                    // against 101 to read the extra.
                    setResult(101,intent)
                    finish()
                }

            }

            override fun onFriendClick(friendInfo: FriendInfo) {
                DialogManager.createConfirmDialog(
                    this@SelectGroupFriendActivity,
                    "转发给",
                    friendInfo.nickName.toString(),
                    "取消",
                    "确认"
                ) {

                    val intent = Intent()
                    intent.putExtra(FRIEND_KEY, friendInfo)
                    setResult(101, intent)
                    finish()

                }
            }

        }
        findViewById<EditText>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit reruns the query with the full current text. Clearing the box sends
                // an empty string, which the view model treats like null and answers with the
                // unfiltered lists.
                viewModel.search(s?.toString(),type)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Holds a mixed list of `FriendInfo` and `Group`. `getItemViewType` reports which kind sits at
     * a position, and both binding and click handling branch on that value.
     */
    class ResultAdapter:RecyclerView.Adapter<BaseViewHolder>(){
        interface OnItemClickListener{
            fun onGroupClick(group: Group)
            fun onFriendClick(friendInfo: FriendInfo)
        }
        var listener:OnItemClickListener?=null
        val  items = mutableListOf<Any>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
           return BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_friend_search_all,parent,false))
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val itemViewType = getItemViewType(position)
            // The click handler casts the item to the type chosen by `getItemViewType`, so friend
            // rows call `onFriendClick` and group rows call `onGroupClick`.
            holder.itemView.setOnClickListener {
                  if(listener!=null){
                  when(itemViewType){
                      TYPE_FRIEND->{ listener!!.onFriendClick(items[position] as FriendInfo) }
                      TYPE_GROUP->{ listener!!.onGroupClick(items[position] as Group) }
                  }
                  }


            }
            when(itemViewType){
                TYPE_FRIEND->{
                    val friendInfo = items[position]  as FriendInfo
                    holder.setText(R.id.tvName,friendInfo.nickName)
                    // A null friend avatar URL is passed as an empty string, and `head_defaul` is
                    // given as the fallback image.
                    holder.itemView.findViewById<ImageView>(R.id.ivHead).loadImage(friendInfo.headUrl?:"",R.drawable.head_defaul)
                }
                TYPE_GROUP->{
                    val group = items[position]  as Group
                    holder.setText(R.id.tvName,group.groupName)
                    holder.itemView.findViewById<ImageView>(R.id.ivHead).loadImage(group.headUrl,R.drawable.head_defaul)
                }
            }
        }

        override fun getItemCount(): Int {
          return items.size
        }

        /**
         * Copies the given list into the adapter's own list, then redraws every row. Later changes
         * to the caller's list have no effect until `setItems` is called again.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setItems(itemsPut:List<Any>){
            items.clear()
            items.addAll(itemsPut)
            notifyDataSetChanged()
        }

        /**
         * An item that is neither a `Group` nor a `FriendInfo` is reported as `TYPE_FRIEND`.
         */
        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            if(item is Group){
                return TYPE_GROUP
            }else if(item is FriendInfo){
                return TYPE_FRIEND
            }
            return TYPE_FRIEND
        }
    }

    companion object{
        const val TYPE_KEY ="type"
        /**
         * These are RecyclerView view-type ids. They are separate from the `type` extra values 1
         * and 2.
         */
        const val TYPE_FRIEND =444
        const val TYPE_GROUP =445

        /**
         * Intent extra keys for the chosen friend or group in the result returned to the caller.
         */
        const val FRIEND_KEY ="FriendKey"
        const val GROUP_KEY ="GroupKey"

    }

}
