/*
 * Binds an audio message into a chat row. It shows the duration in whole seconds, widens the
 * bubble as the duration grows, and shows an unread dot for unplayed messages from other users. It
 * also switches the record icon between a running animation and a still frame. bindContent does
 * the full bind, while onNotify refreshes only the unread dot and the animation state. isSelf
 * chooses between the sender and receiver drawables.
 */
package app.net

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.AudioMessage
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.setViewVisible
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH
import java.math.BigDecimal

class VoiceMessageVH(itemView: View, listener: MessageActionListener, isSelf: Boolean) : BaseMsgVH(itemView, listener, isSelf) {

    override fun bindContent(position: Int, message: Message) {
        applyTextStyle(isSelf, itemView.findViewById<TextView>(R.id.timeTV))

        // The cast is unchecked, so only AudioMessage items may reach this holder; any other
        // message type throws ClassCastException.
        val audioMessage = message as AudioMessage
        // duration is divided by 1000, so 2500 becomes 2.5 and toInt truncates it to 2.
        val time = BigDecimal(audioMessage.duration).divide(BigDecimal(1000)).toInt()
        // Durations under one second are shown as 1", so a 400 ms clip reads 1".
        itemView.findViewById<TextView>(R.id.timeTV).text = "${if (time < 1) 1 else time}\""
        val layoutParam = itemView.findViewById<RelativeLayout>(R.id.voiceFL).layoutParams
        //气泡宽度随语音时长增加
        layoutParam.width = (DensityUtil.getScreenWidth() * 0.15f + DensityUtil.getScreenWidth() * 0.35f * time / 120).toInt()
        itemView.findViewById<RelativeLayout>(R.id.voiceFL).layoutParams = layoutParam
        // The unread dot shows only when another user sent the message and listened is 0.
        itemView.findViewById<View>(R.id.unreadView)?.setViewVisible(message.sendId != UserCache.instance.getUser().userId && audioMessage.listened == 0)

        updateVoiceAnimation(audioMessage.isPlaying)
    }

    override fun onNotify(position: Int, message: Message, notify: AdapterUpdate) {
        val audioMessage = message as AudioMessage
        itemView.findViewById<View>(R.id.unreadView)?.setViewVisible(message.sendId != UserCache.instance.getUser().userId && audioMessage.listened == 0)
        updateVoiceAnimation(audioMessage.isPlaying)
    }

    /**
     * Setting a background replaces the drawable. So the play branch starts the new drawable only
     * when it is an AnimationDrawable that is not already running. The stop branch halts the
     * current animation before swapping in a still frame.
     */
    private fun updateVoiceAnimation(play: Boolean) {
        if (play) {
            if (isSelf) {
                itemView.findViewById<View>(R.id.recordView).setBackgroundResource(R.drawable.voice_play_send)
            } else {
                itemView.findViewById<View>(R.id.recordView).setBackgroundResource(R.drawable.voice_play_receiver)
            }
            if (itemView.findViewById<View>(R.id.recordView).background is AnimationDrawable) {
                val anim = itemView.findViewById<View>(R.id.recordView).background as AnimationDrawable
                if (!anim.isRunning) {
                    anim.start()
                }
            }
        } else {
            if (itemView.findViewById<View>(R.id.recordView).background is AnimationDrawable) {
                val anim = itemView.findViewById<View>(R.id.recordView).background as AnimationDrawable
                if (anim.isRunning) {
                    anim.stop()
                }
            }
            if (isSelf) {
                itemView.findViewById<View>(R.id.recordView).setBackgroundResource(R.mipmap.v_anim3)
            } else {
                itemView.findViewById<View>(R.id.recordView).setBackgroundResource(R.mipmap.receiver_voice_node_playing003)
            }
        }
    }

}
