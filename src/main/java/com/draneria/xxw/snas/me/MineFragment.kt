/*
 * Builds the personal "me" tab: it fills the header from the cached user and turns each entry into
 * a click that opens another screen. User data arrives through UserCache's LiveData, so the
 * avatar, nickname and service entry refresh whenever the cached user changes. The
 * customer-service entry takes two steps: a click asks MineViewModel to fetch, and a separate
 * observer opens a chat for any FriendInfo the view model emits.
 */
package com.draneria.xxw.snas.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.net.BaseFragment
import app.net.ImageLoader
import app.net.MineViewModel
import app.net.QrCodeHelper
import app.net.clicksFn
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.util.setVisible
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.QrCodeBean
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.code.NewQrCodeActivity
import com.draneria.xxw.snas.friend.CopyFriendsActivity
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.set.MoreSettingActivity
import com.draneria.xxw.snas.task.NewTaskCenterActivity
import com.draneria.xxw.snas.wallet_new.NewWalletActivity

class MineFragment : BaseFragment() {
    /**
     * Lazy, so the view model is created on first use inside initView, not at construction.
     */
    private val customerViewModel: MineViewModel by lazy { getViewModel(this, MineViewModel::class.java) }
    override fun initView(view: View, savedInstanceState: Bundle?) {

        //更新用户信息
        UserCache.getInstanceLazy().getUserLiveData().observe(this) { user ->
            if (user != null) {
                // A null headUrl is passed as an empty string, so the loader always receives a
                // non-null value.
                ImageLoader.loadHeadImage(requireView().findViewById<ImageView>(R.id.avatar), user.headUrl?:"")
                requireView().findViewById<TextView>(R.id.nickname).text = user.nickName
                // The service entry's visibility follows the negation of isAccountTypeOne, and is
                // updated on every user emission.
                requireView().findViewById<TextView>(R.id.service).setVisible(!user.isAccountTypeOne)

            }
        }

        // Observed with the fragment as owner; each emitted FriendInfo starts one ChatActivity
        // with its friendId as targetId.
        customerViewModel.friendInfo.observe(this) { info: FriendInfo ->
            val chatIntent = Intent(activity, ChatActivity::class.java)
            chatIntent.putExtra("targetId", info.friendId)
            chatIntent.putExtra("targetType", MsgTargetTypeEnum.MAM)
            startActivity(chatIntent)
        }

        requireView().findViewById<ImageView>(R.id.qrcode).clicksFn{
            // All fields are read from UserCache at click time, so the QR screen reflects the
            // current user rather than the values captured when the view was set up.
            NewQrCodeActivity.start(  requireContext(), QrCodeBean(0,    UserCache.getInstanceLazy().getUser().headUrl.toString(),
                UserCache.getInstanceLazy().getUser().nickName,
                "扫一扫二维码，添加我为好友",
                QrCodeHelper.buildUserQrUrl(UserCache.getInstanceLazy().getUser().userIdOrNull.toString()),
                "ID:" + UserCache.getInstanceLazy().getUser().uniqueId))
        }


        requireView().findViewById<TextView>(R.id.service).clicksFn{

            customerViewModel.fetchCustomerService()

        }


        requireView().findViewById<ImageView>(R.id.avatar).clicksFn{
            startActivity(Intent(activity, PersonInfoActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.nickname).clicksFn{
            startActivity(Intent(activity, PersonInfoActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.collection).clicksFn{
            startActivity(Intent(activity, CollectActivity::class.java))
        }

        requireView().findViewById<FrameLayout>(R.id.my_goods).clicksFn{
            NewTaskCenterActivity.start(  requireContext())
        }

        requireView().findViewById<FrameLayout>(R.id.my_wallet).clicksFn{

            NewWalletActivity.checkAttestation(  requireContext())

        }

        // The cast requires this fragment to be hosted by MainActivity; any other host throws
        // here.
        requireView().findViewById<TextView>(R.id.my_order).clicksFn{
            (activity as MainActivity).openStoreOrders()
        }
        requireView().findViewById<TextView>(R.id.copy_friend).clicksFn{
            startActivity(Intent(activity, CopyFriendsActivity::class.java))
        }



        requireView().findViewById<TextView>(R.id.moreSetting).clicksFn{
            startActivity(Intent(activity, MoreSettingActivity::class.java))
        }


    }

    /**
     * Every id looked up in initView must exist in this layout; findViewById on a missing id would
     * fail when its listener is attached.
     */
    override fun getLayoutId() = R.layout.fragment_mine

}
