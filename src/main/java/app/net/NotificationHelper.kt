/*
 * Posts a chat notification for a message that passes a chain of filters, and cancels
 * notifications by conversation. notifyNewMessage checks the privacy sign, the user's banner and
 * global reminder settings, the open conversation, the sender and the message type. It then loads
 * the conversation and skips it when isDisturb is set. It builds a title and preview text and
 * loads the rounded avatar through Glide. Only in the load callback does it create the channel,
 * PendingIntent and notification. Shared state is the open conversation set by switchTarget and
 * the lazily fetched NotificationManager, which the cancel methods use.
 */
package app.net

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.parser
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

object NotificationHelper {

    /**
     * Used both to create the channel on Android O and later and to build each notification; on
     * those versions the two must match or nothing is shown.
     */
    const val CHANNEL_ID = "xxw_msg_channel"
    /**
     * Stays null until the first avatar callback runs, so cancelNotification and
     * cancelAllNotifications do nothing before a notification has been posted in this process.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * notifyNewMessage skips messages whose targetId and targetType both match these. The initial
     * null with SYS suppresses nothing, because SYS messages return earlier.
     */
    var currentTargetId: String? = null
    var currentTargetType: MsgTargetTypeEnum = MsgTargetTypeEnum.SYS
    /**
     * Both this and pendingIntent are overwritten by each posted notification; only the most
     * recent is held.
     */
    private lateinit var notification: Notification
    /** The user's new-message banner switch (the settings' 新消息横幅通知, bannerPrompts). */
    val notifyEnabled get() = UserCache.getInstanceLazy().user.bannerPrompts == 1
    private lateinit var pendingIntent: PendingIntent

    private fun clearState() {
    }

    /**
     * Notifications are posted under targetId.hashCode(), so callers pass that value to remove one
     * chat's notification.
     */
    fun cancelNotification(msgId: Int) {
        notificationManager?.cancel(msgId)
    }

    fun cancelAllNotifications() {
        notificationManager?.cancelAll()
    }

    /**
     * Clears the notifications of both the conversation being left and the one being entered, then
     * records the new one. A null ID hashes to 0 in Kotlin, the same ID used when a message had no
     * targetId.
     */
    fun switchTarget(targetType: MsgTargetTypeEnum, targetId: String?) {
        cancelNotification(currentTargetId.hashCode())
        cancelNotification(targetId.hashCode())
        currentTargetType = targetType
        currentTargetId = targetId
    }

    fun notifyNewMessage(context: Context, msg: XMMessage) {



        // A privacySign of 1 returns before any user setting is read.
        if (msg.privacySign != null && msg.privacySign == 1) {
            return
        }

        // The banner switch is checked before the other settings and any database lookup.
        if (!notifyEnabled)  return

        // The user's own setting only enables notifications when globalReminder equals 1.
        if (UserCache.getInstanceLazy().user.globalReminder != 1) return //关闭通知

        //系统消息不通知
        if (msg.targetType == MsgTargetTypeEnum.SYS) return

        //判断如果为当前会话，则不通知
        if (!(msg.targetId == currentTargetId && msg.targetType == currentTargetType)) {
            // Skips the user's own messages; only the listed types go on to the conversation
            // lookup.
            if (msg.sendId != UserCache.getInstanceLazy().user.userId) {
                //支持的消息类型
                if (msg.messageType == MessageTypeEnum.MSG_TEXT
                    || msg.messageType == MessageTypeEnum.MSG_IMG
                    || msg.messageType == MessageTypeEnum.MSG_VIDEO
                    || msg.messageType == MessageTypeEnum.MSG_VCARD
                    || msg.messageType == MessageTypeEnum.MSG_EMOJI
                    || msg.messageType == MessageTypeEnum.REDPACKAGE_RANDOM
                    || msg.messageType == MessageTypeEnum.REDPACKAGE_ASSIGN
                    || msg.messageType == MessageTypeEnum.BLUE_TICKET_GIFT_RANDOM
                    || msg.messageType == MessageTypeEnum.BLUE_TICKET_GIFT_ASSIGN
                    || msg.messageType == MessageTypeEnum.MSG_VOICE
                ) {

                    val accId = UserCache.getInstanceLazy().user.userId
                    // A null targetId becomes an empty string and a null targetType becomes SYS. A
                    // null targetType got past the earlier SYS check because null does not equal
                    // SYS.
                    val conversation = DBClient.getInstance()
                        .getDatabase(accId)
                        .conversationDao2()
                        .findConversation(msg.targetId ?: "", msg.targetType ?: MsgTargetTypeEnum.SYS)
                    // No matching conversation means no notification, and one with isDisturb set
                    // is skipped too.
                    conversation?.let {
                        //判断是否开启会话免打扰
                        if (!it.isDisturb) {
                            //解析示内容
                            val xmMessage = msg.parser()
                            //通知
                            var title: String? = null
                            // For group chats the sender's name comes from the group member cache,
                            // otherwise from the friend cache; sendName is used when the cache
                            // gives no name.
                            if (MsgTargetTypeEnum.GROUP == xmMessage.targetType) {
                                val member = CacheModel.instance.getGroupMember(xmMessage.targetId, xmMessage.sendId)
                                title = member?.getName()
                                if (title == null) {
                                    title = msg.sendName
                                }
                            } else {
                                val friendInfo = CacheModel.instance.getFriendInfo(xmMessage.sendId)
                                title = friendInfo?.getName()
                                if (title == null) {
                                    title = msg.sendName
                                }
                            }

                            // Group notifications use the group name, or an empty string if it is
                            // missing, as the title; one-to-one chats use the sender title.
                            val notifyTitle = if (MsgTargetTypeEnum.GROUP == xmMessage.targetType) (msg.targetName?:"")  else title
                            val headUrl =  (msg.targetHeadUrl?:"")
                            // Example: unreadCount 3, title A and content hi give "[3条]A：hi",
                            // while an unreadCount of 1 gives "A：hi".
                            val msgTitle = if (it.unreadCount > 1) {
                                "[" + it.unreadCount + "条]" + title + "：" + xmMessage.getConversationContent()
                            } else {
                                title + "：" + xmMessage.getConversationContent()
                            }

                            // These become the chat intent's extras and, through hashCode, both
                            // the PendingIntent request code and the notification ID.
                            val targetId = msg.targetId
                            val targetType = msg.targetType

                            //大头像
                            val options = RequestOptions().transform(RoundedCorners(999))
                            // All notification work happens only after the avatar bitmap has
                            // loaded. If the load fails, a blank bitmap stands in for the avatar.
                            Glide.with(context).asBitmap().load(headUrl).apply(options).into(object : SimpleTarget<Bitmap>(){
                                // Every posting step lives in this callback, which onLoadFailed
                                // also calls, so the manager, channel and intent are set up only
                                // here.
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // Fetched once from the callback's context and then reused for
                                    // later notifications and for the cancel methods.
                                    if (notificationManager == null) {
                                        notificationManager = context.getSystemService(
                                            Context.NOTIFICATION_SERVICE
                                        ) as NotificationManager
                                    }
                                    // Channels exist only from Android O. Creating one again with
                                    // an existing ID keeps the user's settings for it, so
                                    // repeating this per message does not reset them.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        val notificationChannel =
                                            NotificationChannel(
                                                CHANNEL_ID,
                                                "新消息通知",
                                                NotificationManager.IMPORTANCE_HIGH
                                            )
                                        notificationManager?.createNotificationChannel(notificationChannel)
                                    }
                                    //自定义通知布局，受系统通知的影响非常大
                                    val myNotification =
                                        RemoteViews(context.packageName, R.layout.my_notification)
                                    myNotification.setImageViewBitmap(com.snas.xianxwu.R.id.ivHead, resource)
                                    myNotification.setTextViewText(com.draneria.im.db.R.id.tvName, notifyTitle)
                                    myNotification.setTextViewText(
                                        R.id.tvMsg,
                                        msgTitle
                                    )

                                    // Tapping the notification opens ChatActivity with this
                                    // message's targetId and targetType as extras.
                                    val chatIntent = Intent(context, ChatActivity::class.java)
                                    chatIntent.putExtra("targetId", targetId)
                                    chatIntent.putExtra("targetType", targetType)

                                    // Request code targetId.hashCode() with FLAG_UPDATE_CURRENT
                                    // gives each chat its own PendingIntent. Its extras become
                                    // those of that chat's latest message. The notification is then posted
                                    // under targetId.hashCode(), so a newer message replaces the
                                    // older one for the same chat.
                                    pendingIntent =
                                        PendingIntent.getActivity(
                                            context,
                                            targetId.hashCode(),
                                            chatIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                        )

                                    //大图标为会话头像，小图标为应用 logo
                                    notification =
                                        NotificationCompat.Builder(context, CHANNEL_ID)
                                            .setContentIntent(pendingIntent)
                                            .setSmallIcon(com.draneria.im.db.R.mipmap.logo)
                                            .setLargeIcon(resource)
                                            .setAutoCancel(true)
                                            .setContentTitle(notifyTitle)
                                            .setContentText(msgTitle)
                                            .setWhen(System.currentTimeMillis())
                                            //禁止声音和震动
                                            .setDefaults(0)
                                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                                            .build()

                                    //显示通知
                                    notificationManager?.notify(
                                        targetId.hashCode(),
                                        notification
                                    )

                                }

                                // A failed load, such as one for an empty headUrl, still posts the
                                // notification; the 1x1 ARGB_8888 bitmap starts fully transparent,
                                // so no avatar shows.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    onResourceReady(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null)
                                }
              })

                        }
                    }
                }
            }
        }
    }
}
