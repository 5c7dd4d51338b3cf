/*
 * Shows the cached user's profile in a RecyclerView and lets each field be edited. A header holds
 * the avatar and nickname, four list rows follow, and a footer holds the signature; all are filled
 * from UserCache's current user. Each edit opens another screen with startActivityForResult.
 * onActivityResult uses the request code to update the visible view or row and passes the new
 * value to UserProfileViewModel. The rows are rebuilt on every user LiveData emission, while the
 * header nickname follows nickNameLiveData.
 */
package com.draneria.xxw.snas.me

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.getStatusBarHeight
import com.draneria.im.xxcore.util.setViewPadding
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PersonInfoItem
import com.draneria.xxw.snas.code.QRCodeActivity
import com.hjq.shape.view.ShapeTextView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia

import app.net.BaseActivity2
import app.net.ImageCropEngine
import app.net.ImageEngineProvider
import app.net.loadImage
import app.net.PersonInfoAdapter
import app.net.PermissionHelper2
import app.net.UserProfileViewModel
import app.net.EventCenter
import app.net.ViewClickUtil

class PersonInfoActivity : BaseActivity2(){
    /**
     * Inflated on first access, which is addHeaderView in initViews; the nickname observer and the
     * avatar result later reuse this same instance.
     */
    private val headerView: View by lazy {
        buildHeader()
    }

    private val footerView: View by lazy {
        buildFooter()
    }

    /**
     * Set on every row click and read by the sex branch of onActivityResult to know which row
     * receives the result; it stays null until a row is clicked.
     */
    private var selectedItem: PersonInfoItem? = null
    private val adapter = PersonInfoAdapter()

    private val viewModel: UserProfileViewModel by lazy {
        getViewModel(this, UserProfileViewModel::class.java)
    }

    /**
     * The three codes must differ from each other and from 9000, since onActivityResult picks its
     * branch by request code alone.
     */
    private val sexRequestCode = 111
    private val signRequestCode = 112
    private val nameRequestCode = 113

    /**
     * Builds the rows in the fixed order phone, sex, ID, QR code, which the click handler's
     * positions rely on. For example, sex 0 gives the male label and man icon, while sex 2 gives
     * the not_know label and icon 0. The new list is handed to the adapter on the UI thread.
     */
    private fun populateItems() {
        val user = UserCache.getInstanceLazy().user
        val items = mutableListOf<PersonInfoItem>()
        items.add(PersonInfoItem(getString(R.string.phone), user.phone ?: "", false, bgResId = R.color.white))
        items.add(PersonInfoItem("性别", sexLabel(user.sex), codeImageResId = sexIconRes(user.sex)))
        items.add(PersonInfoItem("ID", user.uniqueId ?: "", false))
        items.add(PersonInfoItem("我的二维码"))
        runOnUiThread {
            adapter.setNewInstance(items)
        }
    }

    /**
     * Finds the row with indexOf; when the item is not found, the result is -1 and nothing is
     * redrawn.
     */
    private fun refreshItem(item: PersonInfoItem) {
        val index = adapter.data.indexOf(item)
        if (index != -1) {
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * The click handler below reads nickName from the user fetched when this header was built, not
     * from a later user object.
     */
    private fun buildHeader(): View {
        val headerView = LayoutInflater.from(this).inflate(
            R.layout.activity_person_info_head,
            null
        )
        val user = UserCache.getInstanceLazy().user
        user.headUrl?.let {
            headerView.findViewById<ImageView>(R.id.personInfoHeadImg)
                .loadImage(it)
        }
        // After the image permission check passes, opens a single-select gallery with a camera
        // entry and cropping, so the result carries a cropped path.
        ViewClickUtil.setOnClick(headerView.findViewById(R.id.personInfoHeadImg)) {
            PermissionHelper2.checkCameraPermissions(
                this,
                PermissionHelper2.getImagePermissions(),
                "上传头像"
            ) {
                // Result is handled in onActivityResult with request code 9000
                PictureSelector.create(this@PersonInfoActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(ImageEngineProvider.instance)
                    .setImageSpanCount(4)
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .isDirectReturnSingle(true)
                    .isDisplayCamera(true)
                    .setCropEngine(ImageCropEngine())
                    .forResult(9000)

            }
        }

        headerView.findViewById<TextView>(R.id.personInfoName).apply {
            text = if (!user.nickName.isNullOrEmpty()) {
                user.nickName
            } else {
                "去设置"
            }
        }
        // Type 1 marks a nickname edit; the current value is passed only when it is non-empty.
        ViewClickUtil.setOnClick(headerView.findViewById<TextView>(R.id.personInfoName)) {
            val intent = Intent(this, EditUserTextPropertiesActivity::class.java)
            intent.putExtra("type", 1)
            if (!user.nickName.isNullOrEmpty()) {
                intent.putExtra("value", user.nickName)
            }
            startActivityForResult(intent, nameRequestCode)
        }

        return headerView
    }



    /**
     * Follows the header's pattern, using type 2 and signRequestCode for the signature.
     */
    private fun buildFooter(): View {
        val footerView = LayoutInflater.from(this)
            .inflate(R.layout.activity_person_info_foot, null)
        val user = UserCache.getInstanceLazy().user

        footerView.findViewById<ShapeTextView>(R.id.personInfoSign).apply {
            text = if (!user.signature.isNullOrEmpty()) {
                user.signature
            } else {
                "去设置"
            }
        }
        ViewClickUtil.setOnClick(footerView.findViewById<ShapeTextView>(R.id.personInfoSign)) {
            val intent = Intent(this, EditUserTextPropertiesActivity::class.java)
            intent.putExtra("type", 2)
            if (!user.signature.isNullOrEmpty()) {
                intent.putExtra("value", user.signature ?: "")
            }
            startActivityForResult(intent, signRequestCode)
        }
        return footerView
    }



    /**
     * Only 0 and 1 map to an icon; any other value returns 0, meaning no resource.
     */
    private fun sexIconRes(sex: Int): Int {
        return when (sex) {
            0 -> R.mipmap.icon_sex_man
            1 -> R.mipmap.icon_sex_woman
            else -> 0
        }
    }

    private fun sexLabel(sex: Int): String {
        return when (sex) {
            0 -> getString(R.string.male)
            1 -> getString(R.string.female)
            else -> getString(R.string.not_know)
        }
    }


    override fun initViews(
        savedInstanceState: Bundle?
    ) {
        // The toolbar is padded by the status bar height because the fullscreen flags set in
        // initStatusBarData let the content sit under the status bar.
        findViewById<FrameLayout>(R.id.toolbar)
            .setViewPadding(top = getStatusBarHeight(this@PersonInfoActivity))

        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finish()
        }

        adapter.addHeaderView(headerView)
        // The header and footer stay visible while the list is still empty, before the first user
        // emission fills the rows.
        adapter.headerWithEmptyEnable = true

        adapter.addFooterView(footerView)
        adapter.footerWithEmptyEnable = true

        findViewById<RecyclerView>(R.id.rvPersonInfo).apply {
            layoutManager = LinearLayoutManager(this@PersonInfoActivity, RecyclerView.VERTICAL, false)
            adapter = this@PersonInfoActivity.adapter
        }

        // Every emission rebuilds all rows, replacing the PersonInfoItem objects that selectedItem
        // may still refer to.
        UserCache.getInstanceLazy().getUserLiveData().observe(this) {
            populateItems()
        }

        // A null value is ignored and an empty one shows the placeholder, so the header always
        // shows either a name or the placeholder.
        viewModel.nickNameLiveData.observe(this) { newNickname ->
            if (newNickname != null) {
                headerView.findViewById<TextView>(R.id.personInfoName)?.text =
                    if (newNickname.isEmpty()) "去设置" else newNickname
            }
        }


        adapter.setOnItemClickListener { _, _, position ->
            selectedItem = adapter.getItem(position)
            // A missing item or a non-clickable row ends the click without opening anything.
            val item = selectedItem ?: return@setOnItemClickListener
            if (!item.clickable) return@setOnItemClickListener
            // Positions index the adapter's item list (populateItems' order): 1 is the sex row and
            // 3 the QR code row, the two that open a screen.
            when (position) {
                1 -> {
                    val intent = Intent(this, EditSexActivity::class.java)
                    // Passes the row's current label text, not the numeric sex, to the edit
                    // screen.
                    intent.putExtra("SEX", selectedItem?.rightValue ?: "")
                    startActivityForResult(intent, sexRequestCode)
                }
                3 -> {
                    startActivity(Intent(this, QRCodeActivity::class.java))
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_person_info
    }

    override fun initStatusBarData(
        statusBarData: StateBarData
    ) {
        // These flags are set before super is called, so the base implementation receives the
        // filled values.
        statusBarData.swipeBack = true
        statusBarData.fullscreen = true
        statusBarData.fitSystemWindows = false
        statusBarData.contentViewFull = true
        statusBarData.dark = true
        super.initStatusBarData(statusBarData)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == sexRequestCode) {
                val sex = data?.getStringExtra("SEX") ?: ""
                selectedItem?.rightValue = sex
                selectedItem?.let { refreshItem(it) }
                // Only a result equal to the male label maps to 0; any other string maps to 1, so
                // an empty result is saved as 1.
                val status = if (sex == getString(R.string.male)) 0 else 1
                viewModel.updateSex(status)
            } else if (requestCode == nameRequestCode) {
                // The name result goes into no list row: the header shows it through
                // nickNameLiveData once updateNickName succeeds.
                val nickName = data?.getStringExtra("value") ?: ""
                // An empty result leaves the header as it is and is never sent to the view model,
                // so clearing a name is not persisted.
                if (nickName.isNotEmpty()) {
                    viewModel.updateNickName(nickName)
                }
            } else if (requestCode == signRequestCode) {
                // The footer shows even an empty result as blank text, but only a non-empty
                // signature is sent to the view model.
                val id = data?.getStringExtra("value") ?: ""
                footerView.findViewById<ShapeTextView>(R.id.personInfoSign).apply {
                    text = id
                }
                if (id.isNotEmpty()) {
                    viewModel.updateSign(id)
                }
            } else if (requestCode == 9000) {
                // Only the first entry's cropped path is used; an empty selection changes nothing.
                val selectList: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
                if (selectList.isNotEmpty()) {
                    val path = selectList[0].cutPath
                    headerView.findViewById<ImageView>(R.id.personInfoHeadImg)
                        ?.loadImage(path)
                    viewModel.updateHead(path)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from EventCenter after the base class has done its teardown.
        EventCenter.getInstance().unregister(this@PersonInfoActivity)
    }
}
