/*
 * Shows a form for applying to become a team leader, in an editable apply mode or a read-only view
 * mode chosen by the "viewMode" intent extra. Intent extras are read lazily once, and the picture
 * adapter type is fixed by the mode, so later casts assume the matching mode. Results from the two
 * ViewModels arrive through LiveData observers and drive each step. Submission runs in order:
 * buildRequestParams fills the shared requestParams, verifyCode is called, a true loginResult
 * triggers submitApply, and a non-null submit result opens the result page. The area picker reads
 * and writes areaText and areaPickRequested.
 */
package com.draneria.xxw.snas.task

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.AppEventBus
import app.net.AreaPickListener
import app.net.AreaViewModel
import app.net.CityPicker
import app.net.BaseTitleActivity
import app.net.ComplainViewModel2
import app.net.DensityUtil
import app.net.EventMessage
import app.net.ImageLoader
import app.net.PasswordToggle
import app.net.PictureAdapter
import app.net.onClick
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Area
import com.draneria.xxw.snas.bean.TaskCenterLevel
import com.draneria.xxw.snas.bean.TzApplyDetailBean
import com.draneria.xxw.snas.bean.UpgradeAccountInfo
import com.draneria.xxw.snas.report.SelectorPictureAdapter

/**
 * 申请小物团团长页面
 *
 * 支持两种模式：
 * - 申请模式：填写表单并提交新申请
 * - 查看模式：展示已提交的审核详情
 * 模式由启动参数 "viewMode" 决定，默认为申请模式。
 */
class ApplyForTzActivity : BaseTitleActivity() {

    /**
     * 标记：查看模式 - true 为展示审核记录详情（只读），false 为申请模式（默认）
     */
    private val viewMode by lazy {
        // Read once on first access; a missing extra yields false, which means apply mode.
        intent.getBooleanExtra("viewMode", false)
    }

    /**
     * 审核记录申请id
     */
    private val applyId by lazy {
        // Defaults to 0L when absent; only used by cancelApply and loadApplyDetail in view mode.
        intent.getLongExtra("applyId", 0L)
    }

    /**
     * 当前团长等级
     */
    private val agentType by lazy {
        // Defaults to 0 when absent; compared against TaskCenterLevel type values to preselect and
        // guard the level checkboxes.
        intent.getIntExtra("agentType", 0)
    }

    /**
     * True only when agentType equals LEVEL3's type; it then selects the city-level picker and the
     * "province-city" format for areaText.
     */
    private val currentIsCity by lazy {
        agentType == TaskCenterLevel.LEVEL3.type
    }

    private val viewModel by lazy { getViewModel(this, ComplainViewModel2::class.java) }

    private val cityViewModel by lazy { getViewModel(this, AreaViewModel::class.java) }

    /**
     * Sent as "address" on submit; holds either a province name or "province-city", and empty
     * means no area chosen yet.
     */
    private var areaText: String = ""

    /**
     * Set when a tap on the area field had to start a load, so onAreasLoaded knows to open the
     * picker.
     */
    private var areaPickRequested = false

    /**
     * One map reused across attempts: buildRequestParams overwrites the same keys each time, and
     * onPicturesReady later submits whatever the last successful validation wrote.
     */
    private var requestParams = hashMapOf<String, Any>()

    override fun getLayoutId() = R.layout.activity_apply_for_tz

    /**
     * 根据页面模式切换的适配器：
     * - 申请模式：[SelectorPictureAdapter] - 显示添加按钮，可选择图片
     * - 查看模式：[PictureAdapter] - 只读展示已提交的图片
     */
    private val pictureAdapter: RecyclerView.Adapter<BaseViewHolder> by lazy {
        // Chosen once per activity, so onPicturesReady and onActivityResult cast to
        // SelectorPictureAdapter, while fillDetail casts to PictureAdapter, each matching only its
        // own mode.
        if (viewMode) {
            PictureAdapter(this)
        } else {
            SelectorPictureAdapter(this)
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {

        // The right "apply" text is hidden in view mode, so submission can only start in apply
        // mode.
        titleBar.setCenterText("申请小物团团长")
            .setRightTextVisible(!viewMode)
            .setRightTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
            .setRightTextSize(13)
            .setRightText("申请")
            .setOnViewClickListener { v -> onTitleRightClick(v) }

        // The cast requires the title bar's right text to sit inside a LinearLayout, or it throws.
        val layoutParams = titleBar.rightText.layoutParams as LinearLayout.LayoutParams
        layoutParams.marginEnd = DensityUtil.dpToPx(15f)
        titleBar.rightText.setBackgroundResource(R.drawable.btn_comm_black)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Caps the name field at 6 characters.
        PasswordToggle.setMaxLength(findViewById(R.id.name), 6)
        // 证件号码 - 限制最大输入长度为18
        PasswordToggle.setMaxLength(findViewById(R.id.certificate_id), 18)

        // Four columns here match the position threshold of 4 used in ItemSpaceDecoration.
        findViewById<RecyclerView>(R.id.rvImageList).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rvImageList).adapter = pictureAdapter
        findViewById<RecyclerView>(R.id.rvImageList).addItemDecoration(ItemSpaceDecoration())

        viewModel.upgradeAccountInfoLiveData.observe(this) { updateAccountInfo(it) }

        cityViewModel.areas.observe(this) { onAreasLoaded(it) }

        viewModel.sendCodeResult.observe(this) { updateGetCodeButton(it) }

        // This is the second step of submission: a true value from loginResult leads to
        // submitApply.
        viewModel.loginResult.observe(this) { onPicturesReady(it) }

        viewModel.submitResultLiveData.observe(this) { onApplySuccess(it) }

        viewModel.applyDetailLiveData.observe(this) { onDetailLoaded(it) }

        // An empty phone number only shows a toast. Otherwise a code is requested, and a true
        // sendCodeResult starts the button countdown.
        findViewById<TextView>(R.id.get_code).onClick {
            val mobile = findViewById<EditText>(R.id.phone_number).text.toString().trim()
            if (mobile.isEmpty()) {
                showToast("请输入联系电话")
            } else {
                viewModel.sendCode(mobile, 0)
            }
        }

        // View mode locks every input, offers cancellation, and loads the stored record; apply
        // mode unlocks inputs and loads the account info.
        if (viewMode) {
            //查看详情
            //1、隐藏验证码输入框
            findViewById<LinearLayout>(R.id.auth_code_layout).hide()
            //显示取消申请按钮
            findViewById<TextView>(R.id.cancel_apply).show()
            findViewById<TextView>(R.id.cancel_apply).onClick {
                viewModel.cancelApply(applyId)
            }
            //不给编辑
            findViewById<EditText>(R.id.name).isEnabled = false
            findViewById<EditText>(R.id.certificate_id).isEnabled = false
            findViewById<EditText>(R.id.phone_number).isEnabled = false
            findViewById<EditText>(R.id.reasonContent).isEnabled = false
            // 根据申请等级选中对应团长等级
            if (currentIsCity) {
                findViewById<CheckBox>(R.id.radioBtn1).isChecked = true
            } else if (agentType == TaskCenterLevel.LEVEL2.type) {
                findViewById<CheckBox>(R.id.radioBtn2).isChecked = true
            }
            findViewById<CheckBox>(R.id.radioBtn1).isEnabled = false
            findViewById<CheckBox>(R.id.radioBtn2).isEnabled = false
            //查看审核记录的详情
            viewModel.loadApplyDetail(applyId)
        } else {
            //新申请
            //1、获取当前账号基本信息
            viewModel.loadUpgradeAccountInfo()
            //显示验证码输入框
            findViewById<LinearLayout>(R.id.auth_code_layout).show()
            //隐藏取消申请按钮
            findViewById<TextView>(R.id.cancel_apply).hide()
            //放开输入框
            findViewById<EditText>(R.id.name).isEnabled = true
            findViewById<EditText>(R.id.certificate_id).isEnabled = true
            findViewById<EditText>(R.id.phone_number).isEnabled = true
            findViewById<EditText>(R.id.reasonContent).isEnabled = true
            // 根据申请等级选中对应团长等级
            if (currentIsCity) {
                // Only the box matching the current level is checked and disabled. For example,
                // agentType equal to LEVEL3's type checks and locks radioBtn1, and the other box
                // stays editable.
                findViewById<CheckBox>(R.id.radioBtn1).isChecked = true
                findViewById<CheckBox>(R.id.radioBtn1).isEnabled = false
            } else if (agentType == TaskCenterLevel.LEVEL2.type) {
                findViewById<CheckBox>(R.id.radioBtn2).isChecked = true
                findViewById<CheckBox>(R.id.radioBtn2).isEnabled = false
            }
            findViewById<CheckBox>(R.id.radioBtn1).setOnClickListener { onRadioBtn1Click(it) }
            findViewById<CheckBox>(R.id.radioBtn2).setOnClickListener { onRadioBtn2Click(it) }
            // Cached areas open the picker at once. Otherwise the flag is set and a load starts,
            // and onAreasLoaded opens the picker when the data arrives.
            findViewById<TextView>(R.id.tvArea).onClick {
                val citys = cityViewModel.areas.value
                if (!citys.isNullOrEmpty()) {
                    showAreaPicker(citys)
                } else {
                    areaPickRequested = true
                    cityViewModel.loadCities()
                }
            }
        }

    }

    private fun showAreaPicker(data: List<Area>) {
        // The selection callback ignores the third-level area. In city mode provinces "A" and city
        // "B" store "A-B" and display "B"; otherwise only "A" is stored and shown.
        CityPicker.show(data, this, currentIsCity, false,
            object : AreaPickListener {
                override fun onAreaSelected(provin: Area, city: Area, area: Area?) {
                    if (currentIsCity) {
                        areaText = "${provin.text}-${city.text}"
                        findViewById<TextView>(R.id.tvArea).text = "${city.text}"
                    } else {
                        areaText = provin.text
                        findViewById<TextView>(R.id.tvArea).text = "${provin.text}"
                    }
                }
            })
    }

    /**
     * 从接口返回的 [info] 填充账号信息到页面控件。
     */
    private fun updateAccountInfo(info: UpgradeAccountInfo?) {
        // A null info or a null field blanks the account text, which later makes validation stop
        // with "当前账号不能为空".
        findViewById<TextView>(R.id.account).text = info?.phoneNo ?: ""
        if (!currentIsCity) {
            findViewById<TextView>(R.id.tvArea).text = info?.province ?: ""
            // A null info or field leaves the text empty, so the area check in
            // buildRequestParams still applies.
            areaText = info?.province ?: ""
        } else {
            findViewById<TextView>(R.id.tvArea).text = info?.city ?: ""
            // Both parts must be present: a province "A" with a null city gives "", so the area
            // check fails until the picker sets a value.
            areaText = if (info?.province == null || info?.city == null) "" else "${info?.province}-${info?.city}"
        }
    }

    /**
     * 验证码发送成功（[success] 为 true）时，"获取验证码"按钮开始倒计时。
     */
    private fun updateGetCodeButton(success: Boolean?) {
        // Only an explicit true starts the countdown; false and null are ignored, as is a missing
        // get_code view.
        if (success == true) {
            ImageLoader.setCountdownText(
                findViewById<TextView>(R.id.get_code) ?: return,
                bindUntilDestroy(),
                ContextCompat.getColor(this, R.color.main_color2),
                ContextCompat.getColor(this, R.color.main_color2),
                getString(R.string.get_auth_code),
            )
        }
    }

    /**
     * 处理从 [AreaViewModel] 异步加载到的地区列表。
     */
    private fun onAreasLoaded(areas: List<Area>) {
        // This also fires on re-observation, for example after rotation, when cached data exists.
        // The picker opens only when a tap requested the load.
        if (areaPickRequested) {
            // Cleared before showing, so a later emission of the same list does not reopen the
            // picker.
            areaPickRequested = false
            showAreaPicker(areas)
        }
    }

    /**
     * 图片就绪后，携带请求参数 [requestParams] 与已选图片调用提交接口。
     */
    private fun onPicturesReady(ready: Boolean) {
        if (ready) {
            // The items are the pictures chosen in the selector adapter, sent together with the
            // fields validated earlier.
            viewModel.submitApply(requestParams, (pictureAdapter as SelectorPictureAdapter).items)
        }
    }

    /**
     * 处理提交申请结果。成功时打开申请结果页并 finish。
     */
    private fun onApplySuccess(applyId: Long?) {
        // A null id means no success and does nothing. On success the event is posted first, then
        // the result page opens and this page finishes, so Back does not return to the form.
        if (applyId != null) {
            //发送申请成功事件
            AppEventBus.getDefault().post(EventMessage("apply_success"))
            //跳转至申请结果页
            startActivity(
                Intent(this, ApplyForTzResultActivity::class.java)
                    .putExtra("applyId", applyId)
                    .putExtra("agentType", agentType)
            )
            finish()
        }
    }

    /**
     * 处理申请详情回显
     */
    private fun onDetailLoaded(detail: TzApplyDetailBean) {
        fillDetail(detail)
    }

    /**
     * 查看模式：将详情数据回显到各输入框与图片列表。
     */
    private fun fillDetail(detail: TzApplyDetailBean) {
        findViewById<TextView>(R.id.account).text = "${detail.accountInfo}"
        findViewById<TextView>(R.id.tvArea).text = "${detail.address}"
        findViewById<EditText>(R.id.name).setText("${detail.userName}")
        findViewById<EditText>(R.id.certificate_id).setText("${detail.idCard}")
        findViewById<EditText>(R.id.phone_number).setText("${detail.phoneNo}")
        findViewById<EditText>(R.id.reasonContent).setText("${detail.content}")
        //图片回显
        detail.imageUrl?.let {
            // The stored URLs are comma-separated; for example "u1,u2" becomes two items, each
            // with an empty first argument and one URL.
            val items = it.split(",").map { url ->
                SelectorPictureAdapter.PictureItem("", url)
            }
            (pictureAdapter as PictureAdapter).setData(items)
        }
    }

    /**
     * 标题栏点击回调：
     * - 返回键：finish() 退出页面
     * - "申请"按钮：表单校验通过后校验验证码
     */
    private fun onTitleRightClick(v: View) {
        // The back icon's id comes from another module's R class, and the apply text's id comes
        // from this module's R class.
        when (v.id) {
            com.draneria.im.db.R.id.left_icon -> finish()

            R.id.right_text -> {
                // A null result means validation already showed a toast, so code verification is
                // skipped.
                buildRequestParams() ?: return
                viewModel.verifyCode(
                    findViewById<EditText>(R.id.phone_number).text.toString().trim(),
                    findViewById<EditText>(R.id.auth_code).text.toString().trim(),
                    0
                )
            }
        }
    }

    /**
     * 第一个等级选项点击：当前等级已达 LEVEL2 时提示并改选第二个选项。
     */
    private fun onRadioBtn1Click(view: View) {
        // Someone already at LEVEL2 or higher cannot pick the first box; the selection is moved
        // back to the second box.
        if (agentType >= TaskCenterLevel.LEVEL2.type) {
            //已经是市级团长了
            showToast("当前已经是市级团长")
            findViewById<CheckBox>(R.id.radioBtn1).isChecked = false
            findViewById<CheckBox>(R.id.radioBtn2).isChecked = true
            return
        }
        if (findViewById<CheckBox>(R.id.radioBtn1).isChecked) {
        }
    }

    /**
     * 第二个等级选项点击：当前等级未达 LEVEL2 时提示并改选第一个选项。
     */
    private fun onRadioBtn2Click(view: View) {
        // Below LEVEL2 the second box cannot be picked; the selection reverts to the first box.
        if (agentType < TaskCenterLevel.LEVEL2.type) {
            showToast("请先成为市级团长")
            findViewById<CheckBox>(R.id.radioBtn1).isChecked = true
            findViewById<CheckBox>(R.id.radioBtn2).isChecked = false
            return
        }
        if (findViewById<CheckBox>(R.id.radioBtn2).isChecked) {
        }
    }

    /**
     * 提交申请前的字段校验。
     * 校验通过时，将所有输入字段写入 [requestParams] 并返回；
     * 任一必填字段为空时弹出Toast提示并返回 `null`。
     *
     * @return 校验通过时返回请求参数 Map；校验失败返回 `null`。
     */
    private fun buildRequestParams(): HashMap<String, Any>? {
        val account = findViewById<TextView>(R.id.account).text.toString().trim()
        val userName = findViewById<EditText>(R.id.name).text.toString().trim()
        // This local agentType hides the field of the same name: it is 10 when radioBtn1 is
        // checked and 20 otherwise, and only this value is sent.
        val agentType = if (findViewById<CheckBox>(R.id.radioBtn1).isChecked) 10 else 20
        val idCard = findViewById<EditText>(R.id.certificate_id).text.toString().trim()
        val phoneNo = findViewById<EditText>(R.id.phone_number).text.toString().trim()
        val authCode = findViewById<EditText>(R.id.auth_code).text.toString().trim()
        val content = findViewById<EditText>(R.id.reasonContent).text.toString().trim()

        // Checks run in order and stop at the first empty value; with both name and phone empty,
        // only the name toast appears.
        when {
            account.isEmpty() -> { showToast("当前账号不能为空"); return null }
            // areaText is filled by the picker or by the account info. In city mode the account
            // info and the picker both set it to "province-city".
            areaText.isEmpty() -> { showToast("请选择区域"); return null }
            userName.isEmpty() -> { showToast("请输入姓名"); return null }
            idCard.isEmpty() -> { showToast("请输入您的身份证号"); return null }
            phoneNo.isEmpty() -> { showToast("请输入联系电话"); return null }
            authCode.isEmpty() -> { showToast("请输入验证码"); return null }
            content.isEmpty() -> { showToast("请输入申请理由"); return null }
        }

        // Written into the shared map, and the same instance is returned, so later reads in
        // onPicturesReady see these values.
        requestParams["accountInfo"] = account
        requestParams["address"] = areaText
        requestParams["userName"] = userName
        requestParams["agentType"] = agentType
        requestParams["content"] = content
        requestParams["idCard"] = idCard
        requestParams["phoneNo"] = phoneNo
        requestParams["authCode"] = authCode

        return requestParams
    }

    /**
     * Forwards every activity result to the selector adapter, which handles the picture-picking
     * results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (pictureAdapter as SelectorPictureAdapter).handleResult(requestCode, resultCode, data)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any open area picker so it does not outlive this activity.
        CityPicker.dismiss()
    }

    /**
     * Adds space only between rows of the four-column grid. Positions 0 to 3 get no top offset,
     * and position 5, for example, gets a top offset of 2dp converted to pixels.
     */
    class ItemSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val spaceHeight = 2
            outRect.top = 0
            if (parent.getChildAdapterPosition(view) >= 4) {
                outRect.top = DensityUtil.dpToPx(spaceHeight.toFloat())
            }
        }
    }
}
