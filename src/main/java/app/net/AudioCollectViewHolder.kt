/*
 * Binds an audio entry of the collect list. After the base binding, it shows the audio duration as
 * minutes and seconds and passes taps on the voice icon to the adapter's item listener.
 */
package app.net

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draneria.im.im_core.message.AudioMessage
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.me.CollectAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class AudioCollectViewHolder(itemView: View): BaseCollectViewHolder(itemView)  {

    companion object {

        fun onVoiceClick(listener: CollectAdapter.ItemActionListener?,collectBean: Collect, view: View) {
            listener?.onItemClick(collectBean)
        }

    }

    @SuppressLint("SimpleDateFormat")
    override fun bind(
        position: Int,
        collectBean: Collect,
        listener: CollectAdapter.ItemActionListener?
    ) {
        super.bind(position, collectBean, listener)
        val message = collectBean.message
        if (message is AudioMessage) {
            // Date takes the duration as milliseconds. For example, 75000 prints 01:15. Only mm:ss
            // is shown, so an hour or more wraps around.
            val simpleDateFormat = SimpleDateFormat("mm:ss")
            // UTC keeps the device time zone from shifting the epoch-based Date.
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val duration = message.duration?.toDouble()?.toInt()
            // A missing duration becomes 0 and prints 00:00.
            val time = if (duration == null) 0L else duration.toLong()
            itemView.findViewById<TextView>(R.id.tv_time).text = simpleDateFormat.format(Date(time))
        }
        // The safe call means a layout without img_voice just gets no click handler.
        itemView.findViewById<ImageView>(R.id.img_voice)?.setOnClickListener {
            onVoiceClick(listener, collectBean, it)
        }
    }

}
