/*
 * Binds a help-web chat message into a card. The message's JSON content is parsed into a
 * HelpWebMessage.Text, and whether that text has a title image decides the layout: either a plain
 * text card, or a banner card that opens CommWebActivity when tapped.
 */
package app.net

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draneria.im.db.bean.Message
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.vh.BaseMsgVH
import com.draneria.xxw.snas.web.CommWebActivity
import com.google.gson.Gson

class HelpWebMessageViewHolder(itemView: View, listener: MessageActionListener) : BaseMsgVH(itemView, listener, false) {

    /**
     * Builds a new Gson on each call; a malformed string makes fromJson throw, which bindContent
     * catches.
     */
    private fun <T> parseJson(json : String,c : Class<T>) : T {
        return Gson().fromJson(json,c)
    }

    override fun bindContent(position: Int, message: Message) {


        // A failed cast or parse, or a null result, returns before any view is touched, so the row
        // keeps whatever it showed before.
        val text = runCatching {
            parseJson((message as HelpWebMessage).content.orEmpty(),HelpWebMessage.Text::class.java)
        }.getOrNull() ?: return



        if (text.titleImg.isNullOrEmpty()) {
            itemView. findViewById<ImageView>(R.id.ivBanner).hide()

            itemView. findViewById<TextView>(R.id.tvTitle).text =  text.title
            itemView. findViewById<TextView>(R.id.tvContent).text = text.content

            val root = itemView.findViewById<LinearLayout>(R.id.rootLayout)

            // Rows are recycled, so a click listener left by an earlier banner card is removed
            // here.
            root.setOnClickListener(null)
        }else {
            itemView. findViewById<ImageView>(R.id.ivBanner).show()
            ImageLoader.loadImage(itemView. findViewById<ImageView>(R.id.ivBanner), text.titleImg ?: "")
            itemView. findViewById<TextView>(R.id.tvTitle).text =  text.title
            // The banner card shows introduction as its body, while content is used only as the
            // page passed to CommWebActivity.
            itemView. findViewById<TextView>(R.id.tvContent).text = text.introduction
            itemView. findViewById<LinearLayout>(R.id.rootLayout).setOnClickListener {


                CommWebActivity.start(itemView.context, text.content ?: "", "")

            }

        }

    }

    /**
     * Left empty, so selection never changes this card's background.
     */
    override fun setBubbleBackground(selected: Boolean) {
    }


}
