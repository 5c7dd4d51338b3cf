/*
 * Opens the gallery from a chat with a single image that carries its ImgMessage. It then holds a
 * finger on the photo until the long-press sheet shows, and taps "发送给朋友". The test checks that the
 * gallery sets RESULT_OK and returns the same message under chatGoGalleryData.
 */
package com.draneria.xxw.snas.picture

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import java.time.Duration
import androidx.viewpager.widget.ViewPager
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.login.AccountTestBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A chat picture in the gallery; a long press offers "send to a friend", which hands its message back to the chat. */
class PreViewGalleryActivityTest : AccountTestBase() {

    @Test
    fun aLongPressedChatPictureIsSentBackToTheChat() {
        val message = ImgMessage("/sdcard/a.jpg", 100f, 80f)
        // chatGoGallery marks the gallery as opened from a chat, and the PreViewItem carries the
        // message to send back.
        val intent = Intent(app, PreViewGalleryActivity::class.java).putExtra("chatGoGallery", true)
            .putExtra("preViewBox", PreViewBox(arrayListOf(PreViewItem("/sdcard/a.jpg", PreViewBox.TYPE_IMAGE, message))))
        val activity = Robolectric.buildActivity(PreViewGalleryActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.rvPictures)
        // One item gives exactly one page in the pager.
        assertEquals(1, pager.adapter!!.count)

        // A long press as PhotoView takes it (a touch held down), on the page once its picture shows.
        val photo = (pager.getChildAt(0) as ViewGroup).findViewById<ImageView>(R.id.photoView)
        // A plain grey drawable stands in for the loaded picture.
        photo.setImageDrawable(ColorDrawable(Color.GRAY))
        val down = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent and no ACTION_UP follows, so the touch counts as still held.
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // Advancing the main looper by one second passes Android's long-press timeout, so the long
        // press fires and the sheet opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // single() fails unless the label appears exactly once on the sheet.
        val send = ArrayList<View>().also { sheet.findViewsWithText(it, "发送给朋友", View.FIND_VIEWS_WITH_TEXT) }.single()
        send.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The returned message is matched to the original by localPath.
        assertEquals(message.localPath, shadowOf(activity).resultIntent.getParcelableExtra<ImgMessage>("chatGoGalleryData")!!.localPath)
    }
}
