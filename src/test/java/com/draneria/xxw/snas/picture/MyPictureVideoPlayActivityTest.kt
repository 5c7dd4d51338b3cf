package com.draneria.xxw.snas.picture

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.VideoView
import androidx.viewpager.widget.ViewPager
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewBox
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.wallet_new.WalletTestBase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

/** A chat video opens from the gallery in the video player and plays; saving asks for storage (refused: the player says so), then downloads it to the phone. */
class MyPictureVideoPlayActivityTest : WalletTestBase() {

    /** The intent that the gallery's play button, tapped on the video at [url], starts. */
    private fun playTappedInGallery(url: String): Intent {
        val gallery = Robolectric.buildActivity(PreViewGalleryActivity::class.java, Intent(app, PreViewGalleryActivity::class.java)
            .putExtra("preViewBox", PreViewBox(arrayListOf(PreViewItem(url, PreViewBox.TYPE_VIDEO))))).setup().get()
        gallery.findViewById<ViewPager>(R.id.rvPictures).getChildAt(0).findViewById<View>(R.id.ivPlay).performClick()
        return shadowOf(gallery).nextStartedActivityForResult.intent
    }

    @Test
    fun aChatVideoPlaysAndIsSavedOnceStorageIsAllowed() {
        val url = backend.im.publish("clip.mp4", "frames")
        val open = playTappedInGallery(url)
        assertEquals(MyPictureVideoPlayActivity::class.java.name, open.component!!.className)
        val player = Robolectric.buildActivity(MyPictureVideoPlayActivity::class.java, open).setup().get()
        val video = shadowOf(player.findViewById<VideoView>(R.id.video_view))
        assertEquals(url, video.videoPath)
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        player.findViewById<View>(R.id.download).performClick()
        val asked = shadowOf(player).lastRequestedPermission
        player.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        toasted("保存失败，请开启手机存储权限")

        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        player.findViewById<View>(R.id.download).performClick()
        toasted("保存成功")
        assertEquals("\"frames\"", File(player.externalCacheDir, "Boohee").listFiles()!!.single().readText())
    }

    /** A chat video that the server no longer has is not saved: the player says saving failed. */
    @Test
    fun aVideoTheServerNoLongerHasIsNotSaved() {
        val url = backend.serverUrl + "files/gone.mp4"
        val player = Robolectric.buildActivity(MyPictureVideoPlayActivity::class.java, playTappedInGallery(url)).setup().get()
        player.findViewById<View>(R.id.download).performClick()
        val asked = shadowOf(player).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        player.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        toasted("保存失败")
    }

    /** The player paused and resumed without being stopped (the download button's storage prompt over it) still has its video. */
    @Test
    fun theVideoPlaysOnAfterTheStoragePromptPausesThePlayer() {
        val url = backend.im.publish("clip.mp4", "frames")
        val player = Robolectric.buildActivity(MyPictureVideoPlayActivity::class.java, playTappedInGallery(url)).setup()
        player.get().findViewById<View>(R.id.download).performClick()
        player.pause().resume()
        assertEquals(ShadowVideoView.START, shadowOf(player.get().findViewById<VideoView>(R.id.video_view)).currentVideoState)
    }
}
