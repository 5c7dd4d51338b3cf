/*
 * Lets the user change a group's avatar and name from a two-row settings list. Group info observed
 * from GroupChatManagerVM sets userRole and rebuilds the rows. A row click either requests image
 * permissions, whose grant opens the picture selector, or starts EditTextInputActivity for a new
 * name. onActivityResult then hands the cropped image path or the entered text to
 * GroupManagerViewModel. Request code 8001 links the permission request to its grant callback, and
 * 9001 links the gallery launch to its result.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.CompressEngine
import app.net.GroupManagerAdapter
import app.net.GroupMenuItem
import app.net.ImageCropEngine
import app.net.ImageEngineProvider
import app.net.PermissionHelper
import app.net.PermissionHelper2
import com.draneria.im.db.table.Group
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.group.GroupManagerActivity
import com.draneria.xxw.snas.group.GroupManagerViewModel
import com.draneria.xxw.snas.me.EditTextInputActivity
import com.draneria.xxw.snas.util.GroupMenuEnum
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType

class GroupProfileEditActivity : BaseTitleActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_group_profile_edit
    }

    /**
     * Supplies groupInfoLiveData, the only source of the menu rows and userRole; the other view
     * model loads the same group and receives the avatar upload and rename.
     */
    private val chatManagerVm by lazy { getViewModel(this, GroupChatManagerVM::class.java) }
    private val groupManagerViewModel by lazy { getViewModel(this, GroupManagerViewModel::class.java) }
    private val targetId by lazy { intent.getStringExtra("targetId") }
    /**
     * Stays 0 until group info arrives, so an early avatar click does nothing.
     */
    private var userRole = 0
    private val mainAdapter by lazy { GroupManagerAdapter() }


    private val permissionUtils by lazy {
        PermissionHelper(this, object : PermissionHelper.PermissionCallback {
            override fun onAllGranted(requestCode: Int) {
                // 8001: permission for picking a new group avatar
                if (requestCode == 8001) {
                    // Opens the gallery with a single selection returned directly, the camera
                    // shown, and every pick cropped and compressed; the result comes back under
                    // 9001.
                    PictureSelector.create(this@GroupProfileEditActivity)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(ImageEngineProvider.instance)
                        .setImageSpanCount(4)
                        .setSelectionMode(1)
                        .isDirectReturnSingle(true)
                        .isDisplayCamera(true)
                        .setCropEngine(ImageCropEngine())
                        .setCompressEngine(CompressEngine())
                        .forResult(9001)
                }
            }

            // Any denial, whatever the request code, only shows a toast.
            override fun onDenied(requestCode: Int, grantResult: Int, msg: String?) {
                showToast(getString(R.string.no_pawr_nouse))
            }
        })
    }

    /**
     * A null group leaves the current rows unchanged. The avatar arrow shows only for role 1, the
     * name arrow for role 1 or 2, so role 2 sees an arrow on the name row only.
     */
    private fun bindMenuItems(info: Group?) {
        info?.let {
            val list = ArrayList<GroupMenuItem>()

            list.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_HEAD,
                    "群头像",
                    1,
                    it.headUrl,
                    showArrow = it.groupUserRole == 1
                )
            )

            list.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_NAME,
                    "群聊名称",
                    0,
                    it.groupName,
                    showArrow = it.groupUserRole == 1 || it.groupUserRole == 2
                )
            )

            mainAdapter.setList(list)
        }
    }


    override fun initViews(savedInstanceState: Bundle?) {

        findViewById<RecyclerView>(R.id.rvGroupChatMain).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvGroupChatMain).adapter = mainAdapter

        mainAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mainAdapter.data[position]
            when (item.category) {
                GroupMenuEnum.TYPE_GROUP_HEAD -> {
                    // Same role check as the avatar arrow.
                    if (userRole == 1) {
                        permissionUtils.requestPermissions(
                            8001,
                            PermissionHelper2.getImagePermissions()
                        )
                    }
                }

                GroupMenuEnum.TYPE_GROUP_NAME -> {
                    // Opens the editor for every role.
                    val intent = Intent(this, EditTextInputActivity::class.java)
                    intent.putExtra("title", "修改群名称")
                    startActivityForResult(intent, GroupManagerActivity.REQUEST_NAME)
                }

                else -> {

                }
            }

        }

        // Throws if the targetId extra is missing.
        chatManagerVm.loadGroup(targetId!!)
        groupManagerViewModel.loadGroup(targetId!!)


        chatManagerVm.groupInfoLiveData.observe(this) { info ->
            userRole = (info?.groupUserRole ?: 3)
            bindMenuItems(info)
        }

    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("群设置").setOnViewClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 9001) {
                val selectList = PictureSelector.obtainSelectorList(data)
                if (!selectList.isEmpty()) {
                    // Uses the cropped file path of the first picked image.
                    val imagePath = selectList[0].cutPath
                    groupManagerViewModel.uploadGroupAvatar(imagePath)
                }
            } else if (requestCode == GroupManagerActivity.REQUEST_NAME) {
                val content = data?.getStringExtra("content")
                // A missing or empty name is ignored.
                if (!content.isNullOrEmpty()) {
                    groupManagerViewModel.renameGroup(content)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Forwarding lets the helper call onAllGranted or onDenied for this request code.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
