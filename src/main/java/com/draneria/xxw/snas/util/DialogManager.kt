/*
 * Builds the app's reusable dialogs and popups: confirmation and notice dialogs, six-digit keypad
 * password dialogs for payment, password setting and withdrawal, list pickers for wallets, bank
 * cards and pay channels, QR code dialogs, and two popups anchored to a message view. Each public
 * method inflates a layout through CustomDialog.Builder or a PopupWindow, fills its views from the
 * arguments, and wires clicks to dismiss and report the result through a callback or listener.
 * Selection state lives in flags on the list items, and keypad text lives in each dialog's own
 * password field. The two payment password dialogs also write the chosen wallet type into
 * ConfigCache. createAlipayAuthDialog and createNewVersionDialog only build and return their
 * dialog, while the other builders show it before returning.
 */
package com.draneria.xxw.snas.util

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.CustomDialog
import app.net.DensityUtil
import app.net.ScreenshotUtil
import app.net.WalletAdapter2
import app.net.QrCodeUtils
import app.net.QuoteMenuAction
import app.net.ToastUtil
import app.net.ViewClickUtil
import app.net.loadHeadImage
import app.net.loadImageDefault
import app.net.TextHighlighter
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.util.getStatusBarHeight
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.isGone
import com.draneria.im.xxcore.util.setVisible
import com.draneria.im.xxcore.util.showIt
import com.draneria.im.xxcore.util.viewToBitmap
import com.draneria.im.xxcore.widget.PasswordEditText2
import com.draneria.im.xxcore.widget.XNumberKeyboardView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewBankcard
import com.draneria.xxw.snas.bean.PayChannelBean
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.set.UnneedPwdActivity
import com.draneria.xxw.snas.wallet_new.FastPayBindBankcardActivity
import com.draneria.xxw.snas.wallet_new.NewWalletActivity
import com.draneria.xxw.snas.wallet_new.PayChannelAdapter
import com.draneria.xxw.snas.wallet_new.WalletAdapter
import com.draneria.xxw.snas.wallet_new.WithdrawBankcardAdapter
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.shape.view.ShapeTextView
import com.lwjfork.code.CodeEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * 全局弹窗管理器，提供全局复用的弹窗方法
 */
object DialogManager {

    /**
     * 创建支付宝认证对话框
     * @param activity 当前页面
     * @param amount 认证费用
     * @param onConfirm 确认回调
     */
    fun createAlipayAuthDialog(
        activity: Activity,
        amount: String?,
        onConfirm: ((name: String, code: String, phone: String) -> Unit)? = null
    ): Dialog {
        // The width is the screen width minus dp2px(32f). The dialog is returned without show(),
        // so the caller decides when it appears.
        val customDialog = CustomDialog.Builder(activity)
            .layout(R.layout.dialog_alipay_auth)
            .withDim()
            .width(DensityUtil.getScreenWidth() - DensityUtil.dp2px(32f))
            .build()

        val amountHighlightColor = activity.getColor(R.color.color_comm_red)

        val tvContent = customDialog.contentView.findViewById<TextView>(R.id.tvContent)
        // The amount is interpolated as it is, so a null amount is rendered as "null元". The
        // highlight target built below uses the same interpolation, so the two strings still
        // match.
        val originalText = "开启【支付宝钱包】需要完成【实名认证】并支付${amount}元认证费用;放弃或拍绝支付可点击右上角x】按钮。"
        val targetTexts = arrayOf("${amount}元")
        // TextHighlighter receives one target and one color, paired by index. Only the amount
        // substring is colored with color_comm_red.
        tvContent.text = TextHighlighter.highlight(originalText, targetTexts, intArrayOf(amountHighlightColor))
        customDialog.contentView.findViewById<ShapeTextView>(R.id.tvCancel).setOnClickListener {
            // Cancel only dismisses; onConfirm is never called from this button.
            customDialog.dismiss()
        }
        customDialog.contentView.findViewById<ShapeTextView>(R.id.tvOk).setOnClickListener {
            // 输入验证
            val name = customDialog.contentView.findViewById<EditText>(R.id.etName).text.toString().trim()
            val code = customDialog.contentView.findViewById<EditText>(R.id.etCode).text.toString().trim()
            val phone = customDialog.contentView.findViewById<EditText>(R.id.etMobile).text.toString().trim()
            // The checks run in the order name, code, phone. Only the first empty field is
            // toasted, and the dialog stays open for correction.
            when {
                name.isEmpty() -> {
                    ToastUtil.show("请输入姓名")
                    return@setOnClickListener
                }
                code.isEmpty() -> {
                    ToastUtil.show("请输入证件号")
                    return@setOnClickListener
                }
                phone.isEmpty() -> {
                    ToastUtil.show("请输入手机号")
                    return@setOnClickListener
                }
            }
            // Reached only when all three fields are non-empty. The callback runs before the
            // dialog is dismissed.
            onConfirm?.invoke(name, code, phone)
            customDialog.dismiss()
        }

        return customDialog
    }

    /**
     * 创建新版本提示弹窗
     *
     * @param activity        当前页面
     * @param lastVersion     最新版本号
     * @param lastVersionNote 版本更新提示语
     * @param forceUpdate     是否强制更新，强制更新时隐藏关闭按钮
     * @param cancelListener  关闭按钮的点击事件
     * @param okListener      确定按钮的点击事件
     * @return 弹窗对象
     */
    fun createNewVersionDialog(
        activity: Activity,
        lastVersion: String? = "1.0.0",
        lastVersionNote: String? = "",
        forceUpdate: Boolean,
        cancelListener: View.OnClickListener,
        okListener: View.OnClickListener,
    ): Dialog {
        // Fixed width of dp2px(280f). Like the Alipay dialog, this one is returned unshown.
        val customDialog = CustomDialog.Builder(activity)
            .layout(R.layout.dialog_new_version)
            .withDim()
            .width(DensityUtil.dp2px(280f))
            .build()
        // Kotlin string concatenation: the default "1.0.0" displays "V1.0.0", and an explicitly
        // passed null displays "Vnull".
        customDialog.contentView.findViewById<TextView>(R.id.tvAppVersion).text = "V" + lastVersion;
        customDialog.contentView.findViewById<TextView>(R.id.msg).text = lastVersionNote

        // 根据是否强制更新来设置关闭按钮
        val closeButton = customDialog.contentView.findViewById<TextView>(R.id.cancel)

        // When forceUpdate is true, the close button is hidden and gets no listener. The submit
        // button is then the only control wired here.
        if (forceUpdate) {
            closeButton.visibility = View.GONE // 如果强制更新，隐藏关闭按钮
        } else {
            closeButton.visibility = View.VISIBLE // 如果非强制更新，显示关闭按钮
            customDialog.contentView.findViewById<TextView>(R.id.cancel).setOnClickListener(cancelListener)
        }
        // okListener is attached as given. Nothing here dismisses the dialog on submit, so the
        // listener must do it if that is wanted.
        customDialog.contentView.findViewById<TextView>(R.id.submit).setOnClickListener(okListener)
        return customDialog
    }

    /**
     * 创建确认对话框
     * @param context 当前页面
     * @param title 标题（为null则不显示）
     * @param text 内容文本
     * @param negativeText 取消按钮文本（为null则不显示）
     * @param positiveText 确认按钮文本
     * @param cancelCallback  取消按钮点击回调
     * @param confirmCallback 确认按钮点击回调
     */
    fun createConfirmDialog(
        context: Context,
        title: String? = null,
        text: CharSequence,
        negativeText: String? = null,
        positiveText: String? = null,
        cancelCallback: (() -> Unit)? = null,
        confirmCallback: (() -> Unit)? = null,
    ): Dialog {
        // Width is the screen width minus dp2px(80f). Unlike most builders in this object, there
        // is no withDim().
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_confirm_normal)
            .width(DensityUtil.getScreenWidth() - DensityUtil.dp2px(80f))
            .build()
        customDialog.contentView.findViewById<TextView>(R.id.tvContent).text = text
        // A null title hides tvTitle. Any non-null title, even an empty one, makes it visible.
        title?.let {
            customDialog.contentView.findViewById<TextView>(R.id.tvTitle).apply {
                setVisible(true)
                this.text = title
            }
        } ?: customDialog.contentView.findViewById<TextView>(R.id.tvTitle).apply {
            setVisible(false)
        }
        // tvCancel is shown only when negativeText is non-null. With null, the dialog offers only
        // the confirm button.
        negativeText?.let {
            customDialog.contentView.findViewById<ShapeTextView>(R.id.tvCancel).apply {
                this.text = negativeText
                setVisible(true)
            }
        } ?: customDialog.contentView.findViewById<ShapeTextView>(R.id.tvCancel).apply {
            setVisible(false)
        }

        // A null positiveText leaves tvOk with whatever text the layout defines.
        positiveText?.let {
            customDialog.contentView.findViewById<ShapeTextView>(R.id.tvOk).apply {
                this.text = positiveText
            }
        }

        // Both buttons dismiss first and then invoke their callback, so a callback can open a new
        // dialog without this one still on screen.
        customDialog.contentView.findViewById<ShapeTextView>(R.id.tvCancel).setOnClickListener {
            customDialog.dismiss()
            cancelCallback?.invoke()
        }
        customDialog.contentView.findViewById<ShapeTextView>(R.id.tvOk).setOnClickListener {
            customDialog.dismiss()
            confirmCallback?.invoke()
        }
        // The dialog is already visible when returned.
        customDialog.show()
        return customDialog
    }
    /**
     * Takes the same arguments, with the same null handling and button order, as
     * createConfirmDialog.
     */
    fun createGravityConfirmDialog(
        context: Context,
        title: String? = null,
        text: CharSequence,
        negativeText: String? = null,
        positiveText: String? = null,
        cancelCallback: (() -> Unit)? = null,
        confirmCallback: (() -> Unit)? = null,
    ): Dialog {
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_confirm_normal)
            .width(DensityUtil.getScreenWidth() - DensityUtil.dp2px(80f))
            .build()
        // Aligning the content text to Gravity.START is the only behavioral difference from
        // createConfirmDialog.
        customDialog.contentView.findViewById<TextView>(R.id.tvContent).apply {
            this.text = text
            setGravity(Gravity.START)
        }
        title?.let {
            customDialog.contentView.findViewById<TextView>(R.id.tvTitle).apply {
                setVisible(true)
                this.text = title
            }
        } ?: customDialog.contentView.findViewById<TextView>(R.id.tvTitle).apply {
            setVisible(false)
        }
        negativeText?.let {
            customDialog.contentView.findViewById<ShapeTextView>(R.id.tvCancel).apply {
                this.text = negativeText
                setVisible(true)
            }
        } ?: customDialog.contentView.findViewById<ShapeTextView>(R.id.tvCancel).apply {
            setVisible(false)
        }
        positiveText?.let {
            customDialog.contentView.findViewById<ShapeTextView>(R.id.tvOk).apply {
                this.text = positiveText
            }
        }
        customDialog.contentView.findViewById<ShapeTextView>(R.id.tvCancel).setOnClickListener {
            customDialog.dismiss()
            cancelCallback?.invoke()
        }
        customDialog.contentView.findViewById<ShapeTextView>(R.id.tvOk).setOnClickListener {
            customDialog.dismiss()
            confirmCallback?.invoke()
        }
        customDialog.show()
        return customDialog
    }

    /**
     * 创建蓝票支付密码对话框
     */
    fun createBlueTicketPayDialog(
        context: Context,
        money: String,
        orderInfo:String? =null,
        callback: (String) -> Unit
    ): Dialog {
        // Back press and outside touches are disabled. Only the close icon, the password-free link
        // or a sixth digit dismisses it.
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_blueticket_pay_password)
            .withDim()
            .gravity(Gravity.BOTTOM)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .build()
        // Opens UnneedPwdActivity and dismisses without calling callback.
        customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_free).setOnClickListener {
            context.startActivity(Intent(context, UnneedPwdActivity::class.java))
            customDialog.dismiss()
        }

        customDialog.contentView.findViewById<ImageView>(R.id.dialog_pay_password_close).setOnClickListener {
            customDialog.dismiss()
        }
        customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_money).text =
            money
        // A non-null orderInfo makes the description view visible before filling it. A null
        // orderInfo hides the view.
        orderInfo?.let {
            customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_desc).apply{
                showIt() // 先显示
                text =orderInfo  // 再设置文本
            }
        } ?:
        customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_desc).isGone()
        val passwordEditText = customDialog.contentView.findViewById<PasswordEditText2>(R.id.dialog_pay_password)
        // The keypad is the only input path. The -12 key code removes the last character; every
        // other key appends its string and then checks the length.
        customDialog.contentView.findViewById<XNumberKeyboardView>(R.id.dialog_pay_password_keyboard).setOnNumberKeyboardListener { keyCode, keyStr ->
            when (keyCode) {
                -12 -> { // 删除按钮
                    // On an empty field the index is -1, so nothing is deleted.
                    passwordEditText.text?.let { editable ->
                        val index = editable.length - 1
                        if (index >= 0) {
                            editable.delete(index, index + 1)
                        }
                    }
                }
                else -> { // 数字按钮
                    // The test is >= 6, so the callback fires on the press that reaches six
                    // characters. For example, with "12345" entered, pressing "6" sends "123456"
                    // and dismisses.
                    passwordEditText.append(keyStr)

                    // 检查是否完成输入
                    if (passwordEditText.text?.length!! >= 6) {
                        callback(passwordEditText.text.toString())
                        customDialog.dismiss()
                    }
                }
            }
        }

        customDialog.show()
        return customDialog
    }
    /**
     * 创建选择钱包对话框
     */
    fun createChooseWalletDialog(
        context: Context,
        walletList: List<Wallet>,
        callback: ((Wallet) -> Unit)? = null
    ): Dialog {
        // Bottom-anchored, dimmed dialog. It can still be canceled by the builder's defaults,
        // since cancelable is not set.
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_choose_new_wallet)
            .withDim()
            .gravity(Gravity.BOTTOM)

            .build()

        val contentView = customDialog.contentView


        // Selection is held in each Wallet's choose flag. A tap sets choose only on the tapped
        // index and clears it on every other item, then redraws the list.
        val adapter = WalletAdapter().apply {
            setList(walletList)
            setOnItemClickListener { _, _, position ->
                // 更新选择状态
                data.forEachIndexed { index, wallet ->
                    wallet.choose = index == position
                }
                notifyDataSetChanged()
            }
        }

        // 绑定关闭按钮
        val closeBtn = contentView.findViewById<ImageView>(R.id.choose_wallet_close)
        // The close button dismisses without invoking callback.
        ViewClickUtil.setClickListener(closeBtn) {
            customDialog.dismiss()
        }

        // 绑定确认按钮
        contentView.findViewById<TextView>(R.id.choose_wallet_confirm).setOnClickListener {
            // Confirm takes the first item with choose set. That can be an item already flagged in
            // the incoming list, even if the user never tapped it.
            val selectWallet = adapter.data.firstOrNull { it.choose }
            if (selectWallet == null) {
                ToastUtil.show("请先选择一个钱包")
                return@setOnClickListener
            }
            customDialog.dismiss()
            // The dialog is dismissed before the callback receives the selected wallet.
            callback?.invoke(selectWallet)
        }

        // 设置适配器
        contentView.findViewById<RecyclerView>(R.id.wallet_list).apply {
            // The layout manager and adapter are attached after the listeners are set; the order
            // does not affect the clicks.
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        customDialog.show()
        return customDialog
    }

    /**
     * 创建快捷付款银行卡
     */
    fun createFastPayBankcardDialog(
        context: Activity,
        walletType: Int,
        bankcards: List<NewBankcard>,
        callback: ((NewBankcard) -> Unit)? = null
    ): Dialog {
        // Bottom-anchored, dimmed dialog listing the user's bank cards for fast pay.
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_fast_pay_bankcard)
            .withDim()
            .gravity(Gravity.BOTTOM)
            .build()

        customDialog.contentView.findViewById<ImageView>(R.id.fpbc_close).setOnClickListener {
            customDialog.dismiss()
        }

        customDialog.contentView.findViewById<RecyclerView>(R.id.fpbc_list).apply {
            layoutManager = LinearLayoutManager(context)
        }

        // The adapter receives a mutable copy of the list made by toMutableList(). Its select
        // flags are set on the NewBankcard objects themselves.
        val adapter = WithdrawBankcardAdapter(bankcards.toMutableList());
        // The footer is added only when the list is empty. Its click dismisses the dialog and
        // starts FastPayBindBankcardActivity for walletType.
        if (bankcards.isEmpty()) {
            val footerView = LayoutInflater.from(context).inflate(R.layout.footer_fast_pay_bankcard, null)
            footerView.layoutParams
            ViewClickUtil.setClickListener(footerView, fastPayFooterListener(context, walletType, customDialog))
            adapter.addFooterView(footerView)
        }
        adapter.apply {
            // A tap marks only the tapped card as select and clears the others. Confirm later
            // reads these flags.
            setOnItemClickListener { _, _, position ->
                // 更新选择状态
                data.forEachIndexed { index, wallet ->
                    wallet.select = index == position
                }
                notifyDataSetChanged()
            }
        }

        customDialog.contentView.findViewById<RecyclerView>(R.id.fpbc_list).adapter = adapter

        // 确认按钮
        customDialog.contentView.findViewById<TextView>(R.id.fpbc_confirm).setOnClickListener {
            // Here the callback runs before dismiss, the reverse of the wallet picker. With no
            // selected card, a toast is shown and the dialog stays open.
            val selected = adapter.data.firstOrNull { it.select }
            if (selected != null) {
                callback?.invoke(selected)
                customDialog.dismiss()
            } else {
                ToastUtil.show("请先选择银行卡")
            }
        }

        customDialog.show()
        return customDialog
    }

    // The footer's "add a card": closes the dialog and opens the fast-pay card binding of the wallet.
    private fun fastPayFooterListener(context: Activity, walletType: Int, dialog: Dialog): (View) -> Unit = {
        dialog.dismiss()
        FastPayBindBankcardActivity.start(context, walletType)
    }

    /**
     * 创建邀请码对话框
     * @param inviteCode 邀请码
     */
    fun createInviteDialog( context: Context,inviteCode: String): Dialog {
        // Fixed width of dp2px(270f), no dim.
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_invite)
            .width(DensityUtil.dp2px(270f))
            .build()


        // The QR code is built from this address with inviteCode appended.
        Single.just("https://invite.example/recommend/index.html?userCode=" + inviteCode)
            .map { str ->
                val width = DensityUtil.dp2px(260f)
                // The QR bitmap is built inside map on an io thread and set on the main thread in
                // doOnSuccess. If the chain fails, the error handler does nothing and the image
                // view keeps its layout content.
                QrCodeUtils.createQrCode(str, width)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

            .doOnSuccess{ bitmap -> customDialog.contentView.findViewById<ImageView>(R.id.qrcode).setImageBitmap(bitmap)}
            .subscribe({ bitmap -> {} }, { throwable -> {} })





        // The code text is shown immediately, independent of the asynchronous QR generation.
        customDialog.contentView.findViewById<TextView>(R.id.invite_code).text = inviteCode
        customDialog.contentView.findViewById<ImageView>(R.id.close).setOnClickListener {
            customDialog.dismiss()
        }
        customDialog.contentView.findViewById<TextView>(R.id.copy_invite_code).setOnClickListener {
            // The success toast appears before the clipboard write. The copied text is inviteCode
            // alone, with a null clip label.
            ToastUtil.show("复制成功")
            val clipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(null, inviteCode)
            clipboardManager.setPrimaryClip(clipData)
            customDialog.dismiss()
        }
        customDialog.contentView.findViewById<ShapeTextView>(R.id.save_qrcode).setOnClickListener {

            // The map step renders the qrcode ImageView to a bitmap with viewToBitmap and hands it
            // to ScreenshotUtil.saveToGallery. It runs on an io thread, and the toast comes on the
            // main thread.
            Single.just("https://invite.example/recommend/index.html?userCode=")
                .map { str ->
                    val bitmap =
                        customDialog.contentView.findViewById<ImageView>(R.id.qrcode)
                    // The cast requires context to be an Activity. Any other Context type throws
                    // ClassCastException when save is tapped.
                    ScreenshotUtil.saveToGallery(context as Activity, viewToBitmap(bitmap))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .doOnSuccess{ _ -> ToastUtil.show("保存成功")}
                .subscribe({ _ -> {} }, { _ -> ToastUtil.show("保存失败") })



            // Dismiss happens right after subscribing, so the save result toast appears after the
            // dialog is already gone.
            customDialog.dismiss()
        }
        customDialog.show()
        return customDialog
    }

    /**
     * 创建手续费确认对话框
     *
     * @param context      当前页面
     * @param title        确认标题
     * @param amount       金额
     * @param content      内容描述
     * @param okBtn        确认按钮文字
     * @param okBtnClick   确认按钮点击事件
     */
    fun createFeeConfirmDialog(
        context: Context,
        title: String,
        amount: String,
        content: String,
        okBtn: String,
        okBtnClick: () -> Unit
    ): Dialog {
        // Fixed width of dp2px(270f). All four texts come straight from the arguments.
        val dialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_message_block_confirm)
            .width(DensityUtil.dp2px(270f))
            .build()

        dialog.contentView.findViewById<TextView>(R.id.fee_confirm_title).text = title
        dialog.contentView.findViewById<TextView>(R.id.fee_confirm_amount).text = amount
        dialog.contentView.findViewById<TextView>(R.id.fee_confirm_content).text = content
        dialog.contentView.findViewById<ShapeTextView>(R.id.fee_confirm_ok).text = okBtn

        // ViewClickUtil wraps the click. okBtnClick runs first, then the dialog is dismissed.
        ViewClickUtil.setClickListener(dialog.contentView.findViewById<ShapeTextView>(R.id.fee_confirm_ok)) { view ->
            okBtnClick.invoke()
            dialog.dismiss()
        }

        // Cancel only dismisses; no callback exists for it.
        ViewClickUtil.setClickListener(dialog.contentView.findViewById<ShapeTextView>(R.id.fee_confirm_cancel)) { view ->
            dialog.dismiss()
        }

        dialog.show()
        return dialog
    }

    /**
     * 创建密码设置对话框
     *
     * @param title    标题
     * @param tip      提示
     * @param callback 密码输入完成回调
     */
    fun createPasswordSetDialog(
        context: Context,
        title: String? = null,
        tip: String? = null,
        callback: (inputPwd: String) -> Unit
    ): Dialog {
        // Not cancelable by back or outside touch. Only the close icon or six entered digits end
        // it.
        val dialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_password_set)
            .withDim()
            .gravity(Gravity.BOTTOM)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .build()

        // 设置标题
        title?.let {
            // A null title hides the title view, and a null tip hides the desc view below.
            // Non-null values are shown as given.
            dialog.contentView.findViewById<TextView>(R.id.title).showIt()
            dialog.contentView.findViewById<TextView>(R.id.title).text = it
        } ?: dialog.contentView.findViewById<TextView>(R.id.title).isGone()

        // 设置提示
        tip?.let {
            dialog.contentView.findViewById<TextView>(R.id.desc).showIt()
            dialog.contentView.findViewById<TextView>(R.id.desc).text = it
        } ?: dialog.contentView.findViewById<TextView>(R.id.desc).isGone()

        // 关闭按钮
        dialog.contentView.findViewById<ImageView>(R.id.dialog_password_set_close).setOnClickListener {
            // Closing reports nothing to callback.
            dialog.dismiss()
        }

        val passwordEditText = dialog.contentView.findViewById<PasswordEditText2>(R.id.password)

        // 设置键盘监听器
        dialog.contentView.findViewById<XNumberKeyboardView>(R.id.keyboard).setOnNumberKeyboardListener { key, value ->
            if (key == -12) { // 删除按钮
                // The same keypad rule as the payment dialogs: -12 deletes the last character when
                // there is one, and other keys append.
                passwordEditText.text?.let { editable ->
                    val index = editable.length - 1
                    if (index >= 0) {
                        editable.delete(index, index + 1)
                    }
                }
            } else { // 数字按钮
                passwordEditText.append(value)

                // 检查是否完成输入
                if (passwordEditText.text?.length!! >= 6) {
                    // Fires when the text reaches six or more characters. The entered string is
                    // passed, then the dialog is dismissed.
                    callback(passwordEditText.text.toString())
                    dialog.dismiss()
                }
            }
        }

        dialog.show()
        return dialog
    }



    /**
     * 消息长按菜单弹窗
     * @param view 锚点布局view
     * @param data 菜单项列表
     * @param callback 菜单项点击事件的回调
     * @param dismissCallback 弹窗消失事件的回调
     */
    fun showMessageLongPressPopup(view: View,
                                  data: List<String>,
                                  callback: (item: String) -> Unit,
                                  dismissCallback: () -> Unit) {
        // 创建弹窗
        val popupWindow = PopupWindow().apply {
            // The content view is inflated with a null parent and placed in a PopupWindow sized to
            // wrap its content.
            contentView = LayoutInflater.from(view.context).inflate(R.layout.popup_message_long_press, null).apply {
                // 设置 RecyclerView
                findViewById<RecyclerView>(R.id.menuList).apply {
                    // 设置布局管理器，每行最多4项
                    layoutManager = GridLayoutManager(context, if (data.size > 4) { 4 } else { data.size })
                    // 设置适配器
                    adapter = MessageLongPressAdapter(data).apply {
                        // Inside the adapter, getItem(position) is the tapped menu string. The
                        // popup is dismissed before callback receives it.
                        setOnItemClickListener { adapter, view, position ->
                            dismiss() // 关闭弹窗
                            callback.invoke(getItem(position)) // 执行点击事件回调
                        }
                    }
                }
            }

            // Outside touches dismiss the popup, which triggers the dismiss listener set at the
            // end.
            isOutsideTouchable = true
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // 获取弹窗锚点在屏幕中的位置
        val location = IntArray(2)
        // Screen coordinates of the anchor's top-left corner. They place the popup and choose the
        // arrow side.
        view.getLocationOnScreen(location)

        val posX = location[0]
        val posY = location[1]
        // 判断是否在左侧
        if (posX < DensityUtil.getScreenWidth() / 2) {
            // Anchors in the left half of the screen show the left triangle and hide the right
            // one. For example, on a 1080 px wide screen, posX 300 is below 540, so the left arrow
            // is used.
            popupWindow.contentView.findViewById<ImageView>(R.id.triangel_left).visibility = View.VISIBLE // 左三角显示
            popupWindow.contentView.findViewById<ImageView>(R.id.triangel_right).visibility = View.GONE // 右三角隐藏
        } else { // 右侧
            popupWindow.contentView.findViewById<ImageView>(R.id.triangel_left).visibility = View.GONE // 左三角隐藏
            popupWindow.contentView.findViewById<ImageView>(R.id.triangel_right).visibility = View.VISIBLE // 右三角显示
        }

        // 显示弹窗
        val yOffset = if (data.size > 4) { 100f } else { 58f }
        // The grid has min(data.size, 4) columns, so data must not be empty: a span count of 0
        // makes GridLayoutManager throw. More than four items need more than one row, so the popup
        // is raised by 100 dp instead of 58 dp above the anchor's top.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, posX, posY - DensityUtil.dp2px(yOffset))

        // 设置弹窗消失事件
        popupWindow.setOnDismissListener {
            // The listener is set after showAtLocation. It runs for every dismissal, whether from
            // an item tap or an outside touch.
            dismissCallback.invoke() // 执行消失事件回调
        }
    }

    /**
     * 消息引用弹窗
     * @param view 锚点布局view
     * @param event 引用的消息事件
     */
    fun showMessageQuotePopup(view: View, event: QuoteMenuAction) {
        // 创建弹窗
        val popupWindow = PopupWindow().apply {
            // Single-action popup. Tapping tvLocation invokes event.onQuote and then closes the
            // popup.
            contentView = LayoutInflater.from(view.context).inflate(R.layout.popup_message_quote, null).apply {
                // 引用
                val tvLocation = findViewById<TextView>(R.id.tvLocation)
                // 添加单击监听器
                ViewClickUtil.setClickListener(tvLocation) { v ->
                    event.onQuote.invoke() // 执行引用事件回调
                    dismiss() // 消除该弹窗
                }

            }

            isOutsideTouchable = true
            // Fixed width of dp2px(140f). The popup is placed at the anchor's x position, 40 dp
            // above its top edge, with no arrow logic.
            width = DensityUtil.dp2px(140f)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // 获取弹窗锚点在屏幕中的位置
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        val posX = location[0]
        val posY = location[1]

        // 显示弹窗
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, posX, posY - DensityUtil.dp2px(40f))
    }
    /**
     * 创建选择支付通道对话框
     */
    fun createChoosePayChannelDialog(
        context: Context,
        orderPrice: Double,
        walletList: List<PayChannelBean>,
        callback: ((PayChannelBean) -> Unit)? = null
    ): Dialog {
        // Bottom-anchored, dimmed picker. orderPrice is formatted with formatMoney for the header.
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_choose_pay_channel)
            .withDim()
            .gravity(Gravity.BOTTOM)
            .build()

        val contentView = customDialog.contentView
        contentView.findViewById<TextView>(R.id.pay_channel_money).text = formatMoney(orderPrice)

        // A tap marks only the tapped channel as select and redraws. The enabled state of the
        // confirm button is recomputed only here, so before any tap it keeps the layout's state.
        val adapter = PayChannelAdapter().apply {
            setList(walletList)
            setOnItemClickListener { _, _, position ->
                data.forEachIndexed { index, channelBean ->
                    channelBean.select = index == position
                }
                notifyDataSetChanged()

                // For example, a channel with amount 8.5 against an order price of 10.0 disables
                // the button, and its text switches to "钱包余额不足".
                val select = data[position]
                // A null amount is read as Double.MAX_VALUE, so a channel without an amount always
                // enables the button. The amount must be at least the order price:
                // with a balance of 10.0 and a price of 10.0 the button is enabled.
                contentView.findViewById<TextView>(R.id.pay_channel_confirm).isEnabled = select.amount.let { it?:Double.MAX_VALUE } >= orderPrice
                // The label follows isEnabled as set on the line above, so text and enabled state
                // always agree after a tap.
                contentView.findViewById<TextView>(R.id.pay_channel_confirm).text = if (contentView.findViewById<TextView>(R.id.pay_channel_confirm).isEnabled) "确认付款" else "钱包余额不足"
            }
        }

        // 关闭按钮
        val closeBtn = contentView.findViewById<ImageView>(R.id.pay_channel_close)
        ViewClickUtil.setClickListener(closeBtn) {
            customDialog.dismiss()
        }

        // 确认按钮
        contentView.findViewById<TextView>(R.id.pay_channel_confirm).setOnClickListener {
            // The confirm button takes the first channel flagged select. A disabled button
            // receives no clicks, so an underfunded selection cannot be confirmed.
            val selected = adapter.data.firstOrNull { it.select }
            if (selected == null) {
                ToastUtil.show("请先选择一个支付方式")
                return@setOnClickListener
            }
            customDialog.dismiss()
            callback?.invoke(selected)
        }

        // 设置适配器
        contentView.findViewById<RecyclerView>(R.id.pay_channel_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        customDialog.show()
        return customDialog
    }


    /**
     * 创建支付密码对话框
     *
     * @param context      上下文
     * @param money        订单金额
     * @param wallet       支付方式
     * @param orderInfo    订单信息
     * @param callback     支付完成回调
     */
    fun createPayPasswordDialog(
        context: Context,
        money: String,
        wallet: Wallet?,
        orderInfo: String? = null,
        callback: (password: String, wallet: Wallet?) -> Unit
    ): Dialog {
        // Uses the same layout as the red-packet dialog, without the wallet list or password-free
        // handling.
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_pay_password)
            .withDim()
            .gravity(Gravity.BOTTOM)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .build()

        // Closing dismisses without calling callback.
        customDialog.contentView.findViewById<ImageView>(R.id.dialog_pay_password_close).let {
            it.setOnClickListener {
                customDialog.dismiss()
            }
        }

        customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_money).apply {
            text = money
        }

        // A null orderInfo hides the description view; a non-null one shows it with the given
        // text.
        orderInfo?.let {
            customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_desc).apply{
                showIt()
                text =orderInfo
            }

        } ?:
        customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_desc).isGone()
        // With a wallet, its icon and walletName fill the payment row. With a null wallet, the
        // whole layoutWallet row is hidden.
        wallet?.let {
            customDialog.contentView.findViewById<LinearLayout>(R.id.layoutWallet).visibility
            customDialog.contentView.findViewById<ImageView>(R.id.dialog_pay_password_payway_icon)
                .loadImageDefault(wallet.icon.toString())
            customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_payway).text =
                wallet.walletName
        }?: customDialog.contentView.findViewById<LinearLayout>(R.id.layoutWallet).isGone()

        val passwordEditText = customDialog.contentView.findViewById<PasswordEditText2>(R.id.dialog_pay_password)
        customDialog.contentView.findViewById<XNumberKeyboardView>(R.id.dialog_pay_password_keyboard).setOnNumberKeyboardListener { keyCode, keyStr ->
            when (keyCode) {
                -12 -> { // 删除按钮
                    passwordEditText.text?.let { editable ->
                        val index = editable.length - 1
                        if (index >= 0) {
                            editable.delete(index, index + 1)
                        }
                    }
                }
                else -> { // 数字按钮
                    passwordEditText.append(keyStr)
                    // lastWalletType is written on every digit press, not only on completion. It
                    // is stored even if the user closes the dialog before finishing.
                    wallet?.let { ConfigCache.getInstance().lastWalletType = wallet.walletType}

                    // 检查是否完成输入
                    if (passwordEditText.text?.length!! >= 6) {

                        // The callback receives the six-character text and the same wallet object
                        // that was passed in, which may be null.
                        callback(passwordEditText.text.toString(), wallet)
                        customDialog.dismiss()
                    }
                }
            }
        }
        customDialog.show()
        return customDialog
    }


    /**
     * 创建输入手机号对话框
     *
     * @param context      上下文
     * @param onCancel     取消回调
     * @param onConfirm    确认回调（参数为输入的手机号）
     */
    fun createPhoneInputDialog(
        context: Context,
        onCancel: (() -> Unit)? = null,
        onConfirm: ((phone: String) -> Unit)? = null
    ): Dialog {
        // Width is the screen width minus dp2px(60f). No dim, and cancelable settings are left to
        // the builder defaults.
        val dialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_phone_input)
            .width(DensityUtil.getScreenWidth() - DensityUtil.dp2px(60f))
            .build()

        // 绑定取消事件
        dialog.contentView.findViewById<ShapeTextView>(R.id.tvCancel1).setOnClickListener {
            dialog.dismiss()
            onCancel?.invoke()
        }

        // 绑定确认事件
        dialog.contentView.findViewById<ShapeTextView>(R.id.tvOk1).setOnClickListener {
            // Both buttons dismiss before their callback.
            dialog.dismiss()
            // The phone text is trimmed but not validated, so onConfirm can receive an empty
            // string.
            onConfirm?.invoke(
                dialog.contentView.findViewById<CodeEditText>(R.id.phone).text.toString().trim()
            )
        }

        dialog.show()
        return dialog
    }

    /**
     * Shows the dialog itself and returns nothing, so the caller gets no handle to dismiss it.
     */
    fun showPersonQrCodeDialog(
        context: Context,
        avatar: String,
        title: String,
        desc: String,
        qrCodeUrl: String,
        id: String
    ) {
        // Fixed width of dp2px(270f), matching the invite dialog.
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_person_qrcode)
            .width(DensityUtil.dp2px(270f))
            .build()

        // qrCodeUrl is encoded into a QR bitmap on an io thread and set into qrcode_img on the
        // main thread. Errors are dropped silently.
        Single.just(qrCodeUrl)
            .map { str ->
                val width = DensityUtil.dp2px(260f)
                QrCodeUtils.createQrCode(str, width)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { bitmap ->
                customDialog.contentView.findViewById<ImageView>(R.id.qrcode_img)
                    .setImageBitmap(bitmap)
            }
            .subscribe({ bitmap -> {} }, { throwable -> {} })

        customDialog.contentView.findViewById<ImageView>(R.id.qrcode_avatar).let {
            // Avatar loading is delegated to the loadHeadImage extension.
            it.loadHeadImage(avatar)
        }
        customDialog.contentView.findViewById<TextView>(R.id.qrcode_nickname).text = title
        customDialog.contentView.findViewById<TextView>(R.id.qrcode_desc).text = desc
        customDialog.contentView.findViewById<TextView>(R.id.qrcode_id).text = id
        customDialog.contentView.findViewById<ImageView>(R.id.qrcode_close)
            .setOnClickListener {
                customDialog.dismiss()
            }

        customDialog.contentView.findViewById<TextView>(R.id.copy_invite_code)
            .setOnClickListener {
                // The copy button copies id, not the QR content. The toast is shown first, and the
                // dialog closes after the clipboard write.
                ToastUtil.show("复制成功")
                val clipboardManager =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText(null, id)
                clipboardManager.setPrimaryClip(clipData)
                customDialog.dismiss()
            }

        customDialog.contentView.findViewById<ShapeTextView>(R.id.qrcode_save)
            .setOnClickListener {
                Single.just(qrCodeUrl)
                    .map { string ->
                        val bitmap =
                            customDialog.contentView.findViewById<ImageView>(R.id.qrcode_img)
                        // Requires context to be an Activity because of the cast. The captured
                        // qrcode_img view is what gets saved, not a freshly generated bitmap.
                        ScreenshotUtil.saveToGallery(context as Activity, viewToBitmap(bitmap))
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { unit ->
                        ToastUtil.show("保存成功")
                    }
                    .subscribe({ unit -> {} }, { throwable -> ToastUtil.show("保存失败") })
                // Dismiss follows immediately after subscribing, so the save toasts appear once
                // the dialog is gone.
                customDialog.dismiss()
            }

        customDialog.show()
    }

    /**
     * 创建提现确认对话框
     *
     * @param context         上下文
     * @param money           提现金额
     * @param desc            提现描述
     * @param serviceFee      手续费金额
     * @param feilv           手续费率描述
     * @param fundPassword    提现渠道
     * @param receiptType     收款方式
     * @param callback        完成回调
     */
    fun createWithdrawDialog(
        context: Context,
        money: String? = null,
        desc: String? = null,
        serviceFee: String? = null,
        feilv: String? = null,
        fundPassword :String?=null,
        receiptType: String? = null,

        callback: (String) -> Unit
    ): Dialog {

        // The height is the screen height minus the status bar height, so the dialog fills the
        // area below the status bar. It is not cancelable by back or outside touch.
        val customDialog =
            CustomDialog.Builder(context)
                .layout(R.layout.dialog_withdraw)
                .withDim()
                .height(DensityUtil.getScreenHeight() - getStatusBarHeight(context))
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build()

        customDialog.contentView.findViewById<TextView>(R.id.withdraw_money).run {
            // A null money leaves the view with no text.
            text = money
        }

        // serviceFee controls the whole fee row. When it is non-null, the fee and feilv are both
        // written; when it is null, the row is hidden and feilv is ignored.
        serviceFee?.let { fee ->
            customDialog.contentView.findViewById<LinearLayout>(R.id.withdraw_service_fee_layout).showIt()
            customDialog.contentView.findViewById<TextView>(R.id.withdraw_service_fee).run {
                text = fee
            }

            customDialog.contentView.findViewById<TextView>(R.id.withdraw_feilv).run {
                text = feilv
            }
        } ?:  customDialog.contentView.findViewById<LinearLayout>(R.id.withdraw_service_fee_layout).isGone()
        // A null desc hides withdraw_desc; a non-null one shows it with the text.
        desc?.let {

            customDialog.contentView.findViewById<TextView>(R.id.withdraw_desc).apply{
                showIt()
                text =desc
            }

        } ?: customDialog.contentView.findViewById<TextView>(R.id.withdraw_desc).isGone()

        customDialog.contentView.findViewById<TextView>(R.id.withdraw_channel).run {
            // The fundPassword argument is displayed in the withdraw_channel view.
            text = fundPassword
        }

        customDialog.contentView.findViewById<TextView>(R.id.tvReceiptType).run {
            // A null receiptType displays as an empty string.
            text = receiptType ?: ""
        }

        customDialog.contentView.findViewById<ImageView>(R.id.withdraw_close).run {
            this.setOnClickListener { customDialog.dismiss() }
        }
        // The keypad follows the same rules as the other password dialogs. Completion at six
        // characters passes only the password to callback.
        val passwordEditText = customDialog.contentView.findViewById<PasswordEditText2>(R.id.withdraw_password)
        customDialog.contentView.findViewById<XNumberKeyboardView>(R.id.withdraw_keyboard).setOnNumberKeyboardListener { keyCode, keyStr ->
            when (keyCode) {
                -12 -> { // 删除按钮
                    passwordEditText.text?.let { editable ->
                        val index = editable.length - 1
                        if (index >= 0) {
                            editable.delete(index, index + 1)
                        }
                    }
                }
                else -> { // 数字按钮
                    passwordEditText.append(keyStr)

                    // 检查是否完成输入
                    if (passwordEditText.text?.length!! >= 6) {
                        callback(passwordEditText.text.toString())
                        customDialog.dismiss()
                    }
                }
            }
        }
        customDialog.show()
        return customDialog
    }

    /**
     * 创建使用余额票对话框
     * @param context      当前页面
     * @param onCancel     赠送好友按钮回调
     * @param onConfirm    兑换按钮回调
     */
    fun showUseBalanceTickDialog(
        context: Context,
        onCancel: (() -> Unit)?,
        onConfirm: (() -> Unit)?
    ): Dialog {
        // Bottom-anchored, dimmed sheet with three actions, each of which dismisses before doing
        // anything else.
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_use_balance_tick)
            .withDim()
            .gravity(Gravity.BOTTOM)
            .build()

        val contentView = customDialog.contentView
        // 赠送好友
        val giveFriend = contentView.findViewById<ShapeTextView>(R.id.tvGiveFriend)
        // The tvGiveFriend button invokes onCancel.
        ViewClickUtil.setClickListener(giveFriend) {
            customDialog.dismiss()
            onCancel?.invoke()
        }

        val tickDuiH = contentView.findViewById<ShapeTextView>(R.id.tvTickDuiH)
        // The tvTickDuiH button invokes onConfirm.
        ViewClickUtil.setClickListener(tickDuiH) {
            customDialog.dismiss()
            onConfirm?.invoke()
        }

        // 取消
        val cancel = contentView.findViewById<TextView>(R.id.tvTickCancel)
        // tvTickCancel only dismisses.
        ViewClickUtil.setClickListener(cancel) {
            customDialog.dismiss()
        }

        customDialog.show()
        return customDialog
    }

    /**
     * 创建红包支付密码对话框
     * @param context 上下文
     * @param money 订单金额
     * @param wallets 钱包列表
     * @param orderInfo 订单信息（可选）
     * @param callback 回调第一个参数：支付密码（免密支付时为空字符串），第二个参数：选中的钱包
     */
    fun createRedPacketPayPasswordDialog(
        context: Context,
        money: String,
        wallets: List<Wallet>,
        orderInfo: String? = null,
        callback: (password: String, wallet: Wallet?) -> Unit
    ): Dialog {

        // Precondition: wallets must contain at least one wallet with itOpen == true. Otherwise
        // first() throws NoSuchElementException before the dialog can be shown.
        val customDialog = CustomDialog.Builder(context)
            .layout(R.layout.dialog_pay_password)
            .withDim()
            .gravity(Gravity.BOTTOM)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .build()

        // 默认选择第一个可用钱包
        var selectWallet=wallets.first { it.itOpen == true }.let { it.copy() }

        // The password-free link is shown here, and hidden again near the end when red-packet
        // password-free mode is enabled. Its click opens UnneedPwdActivity and dismisses.
        customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_free).let {
            it.showIt()
            it.setOnClickListener {
                // 免密支付
                context.startActivity(Intent(context,UnneedPwdActivity::class.java))
                customDialog.dismiss()
            }
        }

        customDialog.contentView.findViewById<ImageView>(R.id.dialog_pay_password_close).let {
            it.setOnClickListener {
                customDialog.dismiss()
            }
        }

        customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_money).apply {
            text = money
        }

        orderInfo?.let {
            customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_desc).apply{
                showIt()
                text = orderInfo
            }
        } ?:
        customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_desc).isGone()
        // The icon and name start from the first open wallet and are refreshed whenever another
        // open wallet is picked from the list.
        customDialog.contentView.findViewById<ImageView>(R.id.dialog_pay_password_payway_icon).run{
            this.loadImageDefault(selectWallet.icon.toString())
        }
        customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_payway).run{
            text = selectWallet.walletName
        }
        val passwordEditText = customDialog.contentView.findViewById<PasswordEditText2>(R.id.dialog_pay_password)
        customDialog.contentView.findViewById<XNumberKeyboardView>(R.id.dialog_pay_password_keyboard).setOnNumberKeyboardListener { keyCode, keyStr ->
            when (keyCode) {
                -12 -> { // 删除按钮
                    passwordEditText.text?.let { editable ->
                        val index = editable.length - 1
                        if (index >= 0) {
                            editable.delete(index, index + 1)
                        }
                    }
                }
                else -> { // 数字按钮
                    // Written before the digit is appended on each key press. It records the
                    // wallet selected at that moment.
                    ConfigCache.getInstance().lastWalletType = selectWallet.walletType

                    passwordEditText.append(keyStr)

                    // 检查是否完成输入
                    if (passwordEditText.text?.length!! >= 6) {

                        // The callback gets the wallet selected at the sixth digit, which may
                        // differ from the initial default.
                        callback(passwordEditText.text.toString(), selectWallet)
                        customDialog.dismiss()
                    }
                }
            }
        }

        // 切换支付方式
        customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_payway).let {
            // Tapping the payment name reveals the walletList inside this same dialog. Picking an
            // open wallet hides it again.
            ViewClickUtil.setClickListener(it) { view ->
                customDialog.contentView.findViewById<RecyclerView>(R.id.walletList).showIt()
            }
        }

        // The list is configured after the keypad, but before show(), so it is ready when
        // revealed.
        val walletListDialog = customDialog.contentView.findViewById<RecyclerView>(R.id.walletList)
        walletListDialog.layoutManager = LinearLayoutManager(context)
        val adapter = WalletAdapter2()
        // The loop just above sets recommend to 0 on the caller's own Wallet objects, so the
        // change remains after the dialog closes.
        adapter.setAuthorized(true)
        // 清除推荐标记并设置钱包列表
        wallets.forEach { it.recommend = 0 }
        adapter.setList(wallets)

        adapter.setOnItemClickListener { _, _, position ->
            val clicked = adapter.getItem(position)
            // Only wallets with itOpen == true can be selected. Tapping any other wallet calls
            // NewWalletActivity.checkAttestation and leaves both the selection and the open list
            // unchanged.
            if (clicked.itOpen == true) {
                selectWallet = clicked
                customDialog.contentView.findViewById<ImageView>(R.id.dialog_pay_password_payway_icon).run{
                    this.loadImageDefault(selectWallet.icon.toString())
                }
                customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_payway).run{
                    text = selectWallet.walletName
                }
                customDialog.contentView.findViewById<RecyclerView>(R.id.walletList).isGone()
            } else {
                // 激活
                NewWalletActivity.checkAttestation(context)
            }

        }

        walletListDialog.adapter = adapter

        // In password-free mode, the keypad layout is hidden and the confirm button is shown
        // instead. Each tap calls callback with an empty password and the current wallet, and does
        // not dismiss the dialog, so the caller must close it through the returned Dialog.
        if (ConfigCache.getInstance().unneedPwdRedpacketEnabled) {
            customDialog.contentView.findViewById<TextView>(R.id.dialog_pay_password_free).isGone()
            customDialog.contentView.findViewById<Button>(R.id.btnUnneedPwdconfirm).text = "免密支付"

            customDialog.contentView.findViewById<Button>(R.id.btnUnneedPwdconfirm).run {
                showIt()
                setOnClickListener {
                    // 免密支付
                    callback("", selectWallet)
                }
            }

            customDialog.contentView.findViewById<LinearLayout>(R.id.layoutPwdSoft).gone()
        } else {
            // Otherwise the confirm button is hidden and layoutPwdSoft is shown, so completion
            // relies on six keypad digits as in the other dialogs.
            customDialog.contentView.findViewById<Button>(R.id.btnUnneedPwdconfirm).isGone()
            customDialog.contentView.findViewById<LinearLayout>(R.id.layoutPwdSoft).showIt()
        }



        customDialog.show()
        return customDialog
    }


}
