/*
 * Provides one shared Gson for XMMessage JSON. Only fields carrying @Expose take part, and each
 * message enum type plus Long gets its own adapter. msgGson builds the instance on first use,
 * stores it in the weakly held field, and rebuilds it with the same settings after it has been
 * collected.
 */
package com.draneria.im.db.table

import com.draneria.im.db.constant.MessageDownloadTypeEnum
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgDestTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.OsTypeEnum
import com.draneria.im.xxcore.util.Weak
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import app.net.LongJsonAdapter
import app.net.MessageReadTypeAdapter
import app.net.MessageTypeAdapter
import app.net.MsgTargetTypeAdapter
import app.net.MessageSendTypeAdapter
import app.net.MsgDestTypeAdapter
import app.net.MessageDownloadTypeEnumAdapter
import app.net.OsTypeAdapter

class XMMessageGson {

    // Held weakly; rebuilt on demand when collected
    private var gson: Gson? by Weak()

    /**
     * Synchronized so concurrent callers cannot race on the weak field. A caller that finds it
     * empty builds and stores a fresh Gson while holding the lock.
     */
    @get:Synchronized
    val msgGson: Gson
        get() {
            gson?.let { return it }
            // Long::class.java is the primitive long type, which is how non-null Long fields such
            // as sendTime are typed.
            val result = GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapter(OsTypeEnum::class.java, OsTypeAdapter())
                        .registerTypeAdapter(MsgTargetTypeEnum::class.java, MsgTargetTypeAdapter())
                        .registerTypeAdapter(MessageTypeEnum::class.java, MessageTypeAdapter())
                        .registerTypeAdapter(MsgDestTypeEnum::class.java, MsgDestTypeAdapter())
                        .registerTypeAdapter(MessageReadTypeEnum::class.java, MessageReadTypeAdapter())
                        .registerTypeAdapter(MessageDownloadTypeEnum::class.java, MessageDownloadTypeEnumAdapter())
                        .registerTypeAdapter(MessageSendTypeEnum::class.java, MessageSendTypeAdapter())
                        .registerTypeAdapter(Long::class.java, LongJsonAdapter())
                        .create()
            gson = result
            // The local strong reference keeps the value alive within this call,
            // so it cannot be collected before it is returned.
            return result

        }

    companion object {

        const val TAG = "XMMessageGson"
        /**
         * Created once, on first access, under a lock. toSocketJson and parse both use this single
         * object.
         */
        val instance: XMMessageGson by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            XMMessageGson()
        }
    }
}
