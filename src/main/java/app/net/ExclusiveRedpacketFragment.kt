/*
 * Drives the exclusive red-packet form, in which one chosen group member receives a single packet.
 * It echoes the typed amount as a two-decimal total and fills hints and the pay label from values
 * held by the host NewSendRedpacketActivity. The receiver comes either from that host or from a
 * member picker. A send click checks the amount and the receiver, then passes a parameter map to
 * the host's sendRedpacket. If the host is not a NewSendRedpacketActivity, the getters return null
 * and calls to the host are skipped.
 */
package app.net

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RedpacketMaxMoneyBean
import com.draneria.xxw.snas.wallet.redpacket.NewSendRedpacketActivity
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class ExclusiveRedpacketFragment : BaseFragment(), View.OnClickListener {

    /**
     * Returns null when the fragment is not attached to a NewSendRedpacketActivity, and the two
     * getters below do the same.
     */
    private fun getPayType(): NewPayTypeBean? {
        val activity = activity
        return if (activity is NewSendRedpacketActivity) activity.selectedPayType else null
    }

    private fun getMaxMoneyBean(): RedpacketMaxMoneyBean? {
        val activity = activity
        return if (activity is NewSendRedpacketActivity) activity.maxMoneyBean else null
    }

    private fun getTargetId(): String? {
        val activity = activity
        return if (activity is NewSendRedpacketActivity) activity.limitUserId else null
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvMoney).setText("0.00")
        view.findViewById<TextView>(R.id.tvSend)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvGetInfo)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tvPayLable)?.setOnClickListener(this)
        view.findViewById<EditText>(R.id.editMoney)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Normalises the input in place, and edits made to s call this watcher again with the
            // new text. The substring is taken before any edit, so every check below tests the old
            // text.
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    val substring = s.toString()
                    val indexZero = substring.indexOf("0")
                    val indexPoint = substring.indexOf(".")
                    // A leading zero followed by one more digit is dropped, so "05" becomes "5",
                    // and the else branch then shows 5.00.
                    if (substring.length == 2 && indexZero == 0 && indexPoint == -1) {
                        s.delete(0, 1)
                    }
                    // A leading point gets a zero in front, so ".5" becomes "0.5".
                    if (indexPoint == 0) {
                        s.insert(0, "0")
                    } else {
                        // Only the character just after the second decimal is removed. In "1.234"
                        // the point is at index 1 and there are three decimals, so delete(4, 5)
                        // leaves "1.23".
                        if (substring.length - indexPoint - 1 > 2 && indexPoint != -1) {
                            s.delete(indexPoint + 3, indexPoint + 4)
                        }
                        // If the text does not parse as a number, the catch shows the raw text.
                        // Otherwise it is shown with two decimals and half-up rounding, so 12.5
                        // appears as 12.50.
                        try {
                            s.toString().toDouble()
                            val format1 = DecimalFormat("0.00")
                            // 就两个小数位 0.00
                            // 设置四舍五入
                            format1.roundingMode = RoundingMode.HALF_UP
                            requireView().findViewById<TextView>(R.id.tvMoney)
                                .setText(format1.format(s.toString().toDouble()))
                        } catch (e: java.lang.Exception) {
                            requireView().findViewById<TextView>(R.id.tvMoney).setText(s)
                        }
                    }
                } else {
                    // Clearing the input resets the shown total.
                    requireView().findViewById<TextView>(R.id.tvMoney).setText("0.00")
                }
            }

        })
    }

    /**
     * Set from the host's preset receiver in updateSendButton or by onMemberSelected. Sending
     * stops while it is null or empty.
     */
    var selectedMemberId: String? = null

    /**
     * The checks run in order: empty amount, then no receiver, then an amount not above zero. Each
     * one shows a toast and returns before anything is sent.
     */
    fun sendRedpacket() {
        var rpktRemark = requireView().findViewById<EditText>(R.id.editMoney).text.toString().trim { it <= ' ' }
        if ("" == rpktRemark) {//无红包总额
            ToastUtil.show("请输入红包总额")
            return
        }
        if (selectedMemberId.isNullOrEmpty()) {
            ToastUtil.show("专属红包需要选取领取人")
            return
        }
        if (requireView().findViewById<EditText>(R.id.editMoney)?.text.toString()
                .trim { it <= ' ' }.isEmpty()
        ) {
            ToastUtil.show("红包总额有误，请重试")
            return
        }
        val amount: Float = requireView().findViewById<EditText>(R.id.editMoney)?.text.toString()
            .trim { it <= ' ' }.toFloat()
        if (amount <= 0 || requireView().findViewById<EditText>(R.id.editMoney)?.text.toString()
                .trim { it <= ' ' }.isEmpty()
        ) {
            ToastUtil.show("红包总额有误，请重试")
            return
        }
        if ("".isEmpty()) {
            rpktRemark = "恭喜发财，大吉大利"
        }
        (activity as? NewSendRedpacketActivity)?.sendRedpacket(mutableMapOf<String, Any>().apply {
            put("rpktContent", rpktRemark)
            put(
                "amount",
                requireView().findViewById<EditText>(R.id.editMoney)?.text.toString().trim { it <= ' ' }
                    .toString()
            )
            put("rpktCount", 1)
            put("rpktType", "2")
            put("targetType", MsgTargetTypeEnum.GROUP.typeInt)
            put(
                "specifyIds", arrayOf(
                    selectedMemberId
                )
            )
            //专属红包
        })
    }

    private fun updateSendButton() {

        // When the host holds a limitUserId, that user becomes the receiver. The picker entry is
        // then disabled so the receiver cannot be changed, and the host is asked to select that
        // member.
        selectedMemberId = getTargetId()
        // 已指定领取人时禁用选择领取人
        val hasMember = !selectedMemberId.isNullOrEmpty()
        view?.findViewById<TextView?>(R.id.tvGetInfo)?.isEnabled = !hasMember
        if (hasMember) {
            (activity as? NewSendRedpacketActivity)?.selectMember(selectedMemberId!!)
        }
    }

    /**
     * Takes the member picked on the host's member page and shows that member's name in the picker
     * entry and their avatar beside it.
     */
    fun onMemberSelected(info: GroupMember) {
        selectedMemberId = info.memberId
        view?.findViewById<TextView?>(R.id.tvGetInfo)?.text = info.getName()
        view?.findViewById<ImageView>(R.id.ivHead)?.let { imageView ->
            ImageLoader.loadHeadImage(imageView, info.headUrl)
        }
    }

    @SuppressLint("SetTextI18n")
    fun refreshHints() {
        val maxBean = getMaxMoneyBean()
        val payType = getPayType()
        if (maxBean != null) {
            val memberCount =
                if (activity is NewSendRedpacketActivity) "本群共${(activity as NewSendRedpacketActivity).memberCount}人" else ""
            view?.findViewById<TextView?>(R.id.tvMaxHint)?.text =
                memberCount + ",单个红包最大可发${maxBean.maxAmount}元"
            view?.findViewById<TextView?>(R.id.tvMaxHint)?.visibility = View.GONE
            // The hint shows the allowed range with two decimals, so a maxAmount of 200 gives
            // "0.01-200.00".
            view?.findViewById<EditText?>(R.id.editMoney)?.hint =
                "0.01-" + DecimalFormat("0.00").format(
                    BigDecimal(maxBean.maxAmount)
                )
        }
        if (payType != null) {
            view?.findViewById<TextView?>(R.id.tvPayLable)?.text = payType.itemName
            val iconView = view?.findViewById<ImageView?>(R.id.tvPayIcon)
            iconView?.let {
                ImageLoader.loadImage(it, payType.imgName ?: "")
            }
        }
    }

    /**
     * Runs once the host activity exists, so the host's pay type, limit and member data can be
     * read. refreshHints runs first, then updateSendButton.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        refreshHints()
        updateSendButton()
    }

    /**
     * Each click is matched by looking up the candidate views again by id in the fragment's view.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<TextView>(R.id.tvSend)) {
            sendRedpacket()
        } else if (v == requireView().findViewById<TextView>(R.id.tvGetInfo)) {
            (activity as? NewSendRedpacketActivity)?.openSelectMemberPage()
        } else if (v == requireView().findViewById<TextView>(R.id.tvPayLable)) {
            (activity as? NewSendRedpacketActivity)?.refreshPayTypes()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_exclusive_redpacket
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
