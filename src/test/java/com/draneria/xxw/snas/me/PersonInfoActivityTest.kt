package com.draneria.xxw.snas.me

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.PermissionHelper2
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.luck.picture.lib.adapter.PictureImageGridAdapter
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The profile's nickname and sex are edited on their screens and stored on the server and for the user. */
class PersonInfoActivityTest : AccountTestBase() {

    @Test
    fun theNicknameAndTheSexAreChanged() {
        val user = logIn(nickname = "旧名字")
        val activity = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()
        val name = activity.findViewById<TextView>(R.id.personInfoName)
        assertEquals("旧名字", name.text.toString())

        // The nickname row opens the text editor and passes it the current name under "value"; the
        // edited name comes back under the same key.
        tap(name)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(EditUserTextPropertiesActivity::class.java.name, edit.component!!.className)
        assertEquals("旧名字", edit.getStringExtra("value"))
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, Intent().putExtra("value", "新名字"))
        // The name label only changes after the server accepts the new name, so the test waits for
        // it before checking the user and the cache.
        waitFor(15000) { name.text.toString() == "新名字" }
        assertEquals("新名字", user.nickname)
        assertEquals("新名字", UserCache.getInstanceLazy().user.nickName)

        val list = activity.findViewById<RecyclerView>(R.id.rvPersonInfo)
        // The list is measured and laid out by hand so that its rows are bound; without this,
        // findViewHolderForAdapterPosition finds nothing.
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        // Adapter position 2 is the sex row, which shows 未知 until a sex is chosen.
        val sexRow = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("未知", sexRow.findViewById<TextView>(R.id.tvRight).text.toString())
        sexRow.performClick()
        val sex = shadowOf(activity).nextStartedActivity
        assertEquals(EditSexActivity::class.java.name, sex.component!!.className)
        shadowOf(activity).receiveResult(sex, Activity.RESULT_OK, Intent().putExtra("SEX", "女"))
        // The sex comes back as the text 女 and is stored as the number 1, first on the backend's
        // user and then in the cache.
        waitFor(15000) { user.sex == 1 }
        waitFor { UserCache.getInstanceLazy().user.sex == 1 }
    }

    /** 头像 tapped, a gallery picture (a content:// address, as the media store lists it) picked: it is uploaded, made the avatar and shown. */
    @Test
    fun aPictureFromTheGalleryBecomesTheAvatar() {
        startCoreOnOssBucket()
        val user = logIn(nickname = "换头像的人")
        // A real 64×64 JPEG is encoded in memory; its bytes are later compared with what was
        // uploaded.
        val picture = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        val address = Uri.parse("content://media/external/images/media/58")
        shadowOf(app.contentResolver).registerInputStreamSupplier(address) { picture.inputStream() }
        // The image permissions are granted beforehand, so the tap on the avatar goes straight to
        // the picker.
        shadowOf(app).grantPermissions(*PermissionHelper2.getImagePermissions())
        val activity = Robolectric.buildActivity(PersonInfoActivity::class.java).setup().get()

        tap(activity.findViewById(R.id.personInfoHeadImg))
        val started = shadowOf(activity).nextStartedActivityForResult
        // The picker is built from the very intent the profile started for a result, so its answer
        // can be returned to that request.
        val picker = Robolectric.buildActivity(PictureSelectorSupporterActivity::class.java, started.intent).setup().get()
        // the media store is empty here: the picture is put in the gallery's grid (after the camera's cell) and tapped
        val grid = picker.findViewById<RecyclerView>(com.luck.picture.lib.R.id.recycler)
        (grid.adapter as PictureImageGridAdapter).setDataAndDataSetChanged(arrayListOf(LocalMedia().apply {
            path = address.toString(); mimeType = "image/jpeg"; width = 64; height = 64 }))
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        viaOssBucket {
            // The picker's own result code and intent are handed back unchanged. The wait ends
            // only when the avatar is set and the cache shows the same URL.
            shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            waitFor(15_000) { user.avatar.isNotEmpty() && UserCache.getInstanceLazy().user.headUrl == user.avatar }
        }
        // The stored object must equal the JPEG byte for byte.
        assertArrayEquals(picture, ossObject(user.avatar))
        val head = activity.findViewById<ImageView>(R.id.personInfoHeadImg)
        waitFor { head.drawable != null && shadowOf(head.drawable).createdFromResId != R.mipmap.bg_gary } // the picture, not the error image
    }
}
