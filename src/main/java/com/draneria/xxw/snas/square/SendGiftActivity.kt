/*
 * Lets the user pick a gift from a grid, enter a quantity and pay to send it to the user given by
 * the SquareInfoBean extra. Choosing a gift copies its fields into the one mutable gift object,
 * the quantity field sets its giftNumber, and getTotalAmount multiplies the two for the shown
 * total. Pressing the send button loads pay types. When they arrive, a confirm-payment dialog
 * opens, and the password entered there triggers sendGift with its md532 hash. A true result opens
 * the success screen with the gift and closes this one, and a false one dismisses the dialog.
 */
package com.draneria.xxw.snas.square

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.im.xxcore.util.md532
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SquareGiftBean
import com.draneria.xxw.snas.bean.SquareInfoBean
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.PayDialogManager
import app.net.WalletViewModel3
import app.net.clicksFn
import app.net.loadRoundedCornersImage
import kotlinx.android.synthetic.main.activity_send_gift.*
import kotlinx.android.synthetic.main.item_square_gift.view.*

class SendGiftActivity : BaseTitleActivity() {


    override fun initViews(savedInstanceState: Bundle?) {
        // The caller must put a SquareInfoBean under this key; the cast throws if the extra is
        // missing or of another type.
        squareInfo = intent.getSerializableExtra("SquareInfoBean") as SquareInfoBean
        sendAndFriend.clicksFn {
            viewModel.loadPayTypes()
        }

        giftRecycler.layoutManager = GridLayoutManager(this, 4)
        giftRecycler.adapter = giftAdapter

        giftAdapter.setOnItemClickListener { _, _, p ->
            giftAdapter.setSelectedPosition(p)
            updateGift(giftAdapter.data[p])
        }

        etGiftNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field counts as one gift, so clearing the text shows the price of a
                // single gift and does not show zero.
                if (s.toString().isNotEmpty()) gift.giftNumber = s.toString().toInt() else gift.giftNumber = 1
                updateTotalAmount()
            }
        })


        viewModel.loadGifts()
        // The first gift becomes the current one, which matches the adapter's default
        // selectedPosition of 0, so the highlight and the gift being paid for agree.
        viewModel.giftList.observe(this, {
            if (!it.isNullOrEmpty()) {
                if (it.isNotEmpty() && it.size > 0) {
                    giftAdapter.setList(it)
                    updateGift(it[0])
                }
            }
        })

        viewModel.sendGiftResult.observe(this, {
            if (it) {
                val intent = Intent(this, SendGiftSuccessActivity::class.java)
                intent.putExtra("SquareGiftBean", gift)
                startActivity(intent)
                finish()
            } else {
                PayDialogManager.dismissSurePay()
            }

        })

        viewModel.payTypeList.observe(this, {
            if (!it.isNullOrEmpty()) {
                // The amount shown is computed when the pay types arrive, and the first pay type
                // is passed as the preselected one.
                PayDialogManager.showSurePay(supportFragmentManager, getTotalAmount().toString(), "礼物", it[0], it, object : PayDialogManager.PayChooseListener {
                    override fun onPayWithPassword(pwd: String, payTypeBean: NewPayTypeBean) {
                        // If walletType is null, nothing is sent and the dialog stays open.
                        payTypeBean.walletType?.toInt()?.let { it1 ->
                            viewModel.sendGift(getTotalAmount(), gift.giftNumber ?: 1, (gift.id ?: "").toString(), squareInfo?.userId
                                    ?: "", pwd.md532(), it1)
                        }
                    }

                    override fun onPayTypeSelected(payTypeBean: NewPayTypeBean) {
                    }
                })
            }
        })
    }

    private var squareInfo: SquareInfoBean? = null

    private val viewModel: WalletViewModel3 by lazy { getViewModel(this, WalletViewModel3::class.java) }

    // One instance is kept and changed in place, so the giftNumber typed by the user carries over
    // when another gift is picked.
    private var gift: SquareGiftBean = SquareGiftBean()

    private val giftAdapter by lazy { GiftAdapter() }

    private fun updateTotalAmount() {
        tvPayAmount.text = getTotalAmount().toString()
    }

    // Only the catalogue fields are copied, not giftNumber, so the current quantity is applied to
    // the newly chosen gift's price.
    private fun updateGift(giftBean: SquareGiftBean) {
        gift.giftName = giftBean.giftName
        gift.id = giftBean.id
        gift.giftAmount = giftBean.giftAmount
        gift.giftDesc = giftBean.giftDesc
        gift.imgPath = giftBean.imgPath
        updateTotalAmount()
    }


    class GiftAdapter : BaseQuickAdapter<SquareGiftBean, BaseViewHolder>(R.layout.item_square_gift) {

        /**
         * All cells are rebound so the old selection loses its highlight and the new one gains it.
         */
        fun setSelectedPosition(pos: Int) {
            selectedPosition = pos
            notifyDataSetChanged()
        }

        private var selectedPosition = 0

        @SuppressLint("UseCompatLoadingForDrawables")
        override fun convert(holder: BaseViewHolder, item: SquareGiftBean) {
            holder.itemView.ivGift.loadRoundedCornersImage(item.imgPath ?: "", DensityUtil.dp2px(3f), errorRes = R.mipmap.icon_load_img_error)
            holder.itemView.tvGiftName.text = item.giftName
            holder.itemView.tvGiftAmount.text = item.giftAmount.toString()
            // The selected gift gets the highlighted background and the check mark
            holder.itemView.giftLayout.setBackgroundResource(if (selectedPosition == getItemPosition(item)) R.drawable.bg_gifts_color_fff9f3_r8 else R.drawable.bg_color_fff9f3_r8)
            holder.itemView.ivSelect.visibility = if (selectedPosition == getItemPosition(item)) View.VISIBLE else View.GONE
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_send_gift
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
                .setCenterText(title.toString())
                .setOnViewClickListener { view ->
                    onBackPressed()
                }

    }

    // A null giftNumber counts as 1 and a null giftAmount as 0. For example, 3 gifts at 5.0 each
    // give 15.0.
    fun getTotalAmount(): Double {
        return (gift.giftNumber?.toDouble() ?: 1.0) * (gift.giftAmount ?: 0.0)
    }


}
