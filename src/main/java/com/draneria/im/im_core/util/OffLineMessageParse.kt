/*
 * Reads offline message files line by line on one background thread and turns each line into a
 * message. Conversations are saved one line at a time, and messages are saved to the per-user
 * database in batches of 512. Messages for the chat set in currentTarget are also pushed to the
 * socket listeners in chunks. A map keyed by path records each file as DOWNLOAD, PARSE or PARSED,
 * and the combined state is posted to LiveData. Red-packet ids and receipt messages that are
 * queued through the add methods are flushed after each message batch. A parse subscribes only
 * after resetDisposable has run, which startParsing does when the directory changes; otherwise the
 * parse is cancelled at once.
 */
package com.draneria.im.im_core.util

import androidx.lifecycle.MutableLiveData
import app.net.ActiveUser
import app.net.ConversationUtil
import app.net.LogUtil
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.MessageUtil
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.util.UserCache
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.concurrent.Executors
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OffLineMessageParse {

    var parseDirectory: String? = null

    /**
     * When set, each parsed message whose target id and target type both match is also delivered
     * to the socket listeners during the parse.
     */
    var currentTarget: Pair<String, MsgTargetTypeEnum>? = null

    private var disposable: CompositeDisposable? = null

    private val scheduler by lazy {
        // One thread means parses queue up and run one after another. The false argument keeps
        // RxJava from interrupting that thread when a parse is disposed.
        Schedulers.from(Executors.newSingleThreadExecutor(), false)
    }

    /**
     *  接收到的红包状态的红包id
     */
    private val redPackageStatusList by lazy {
        arrayListOf<String>()
    }

    /**
     *  需要处理的回执消息
     */
    private val backMessageList by lazy {
        arrayListOf<XMMessage>()
    }

    /**
     * Insertion-ordered, and entries that have reached PARSED are pruned lazily by
     * getOverallStatus.
     */
    val statusMap = LinkedHashMap<String, MessagePareStatus>()

    /**
     * Starts as PARSED, so observers see an idle state before any file is registered.
     */
    val statusLiveData = MutableLiveData(MessagePareStatus.PARSED)

    /**
     * Does nothing for a null, empty, missing or non-directory path, or when listFiles returns
     * null; otherwise each entry is submitted as its own parse.
     */
    private fun parseDirectoryFiles(userId: String) {
        if (parseDirectory.isNullOrEmpty()) {
            return
        }
        File(parseDirectory ?: "").run {
            if (!exists() || !isDirectory) {
                return
            }
            listFiles()?.forEach {
                parseFile(it, userId)
            }
        }
    }

    private fun parseFile(file: File, userId: String) {
        val user = UserCache.instance.getUser()
        // Files are parsed only when the requested userId matches the cached user's id; other
        // files are skipped without any status change.
        if (userId != user.userIdOrNull) {
            return
        }
        val fileString = file.absolutePath
        // A file whose parse is under way is claimed by it, so its messages are never stored and
        // counted a second time.
        if (statusMap[fileString] == MessagePareStatus.PARSE) {
            return
        }
        setStatus(fileString, MessagePareStatus.PARSE)
        Single.just(file)
            .map {
                // The map argument is the same File object, so parseOfflineFile receives it twice.
                parseOfflineFile(file, user, this@OffLineMessageParse, userId, it)
            }
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<File> {
                override fun onSuccess(t: File) {
                    // Deleting the file on success keeps a later directory scan from importing it
                    // again. A file that fails is left on disk.
                    t.delete()
                    MessageUtil.setOffLineMessage(false)
                    setStatus(t.absolutePath, MessagePareStatus.PARSED)
                }

                override fun onError(e: Throwable) {
                    LogUtil.logException(TAG, e, e.message)
                    MessageUtil.setOffLineMessage(false)
                    setStatus(file.absolutePath, MessagePareStatus.PARSED)
                }

                // Adding the subscription to the composite lets resetDisposable cancel parses that
                // are still running.
                override fun onSubscribe(d: Disposable) {
                    val compositeDisposable = disposable
                    if (compositeDisposable != null && !compositeDisposable.isDisposed) {
                        compositeDisposable.add(d)
                        return
                    }
                    // 没有可用的订阅容器时直接取消解析
                    d.dispose()
                    MessageUtil.setOffLineMessage(false)
                    setStatus(file.absolutePath, MessagePareStatus.PARSED)
                }
            })
    }

    private fun notifyStatusChanged() {
        // postValue allows calls from the parser thread, and LiveData may merge quick successive
        // posts into the latest one.
        statusLiveData.postValue(getOverallStatus())
    }

    fun addBackMessage(message: XMMessage) {
        backMessageList.add(message)
    }

    fun addRedPackageId(redPackId: String) {
        redPackageStatusList.add(redPackId)
    }

    fun clearCurrentTarget() {
        currentTarget = null
    }

    fun updateStatus(url: String, status: MessagePareStatus) {
        statusMap[url] = status
        notifyStatusChanged()
    }

    fun resetDisposable() {
        disposable?.dispose()
        disposable = CompositeDisposable()
    }

    /**
     * Any DOWNLOAD entry wins at once; otherwise PARSE wins if any entry has it. PARSED entries
     * are removed while scanning, but only up to the first DOWNLOAD. For example, {a:PARSED,
     * b:PARSE, c:DOWNLOAD} removes a and returns DOWNLOAD, while {a:PARSE, b:PARSED} removes b and
     * returns PARSE.
     */
    fun getOverallStatus(): MessagePareStatus {
        if (statusMap.isEmpty()) {
            return MessagePareStatus.PARSED
        }
        var parse = false
        val iterator = statusMap.entries.iterator()
        while (iterator.hasNext()) {
            when (iterator.next().value) {
                MessagePareStatus.DOWNLOAD -> {
                    return MessagePareStatus.DOWNLOAD
                }

                MessagePareStatus.PARSE -> {
                    parse = true
                }

                else -> {
                    iterator.remove()
                }
            }
        }
        if (parse) {
            return MessagePareStatus.PARSE
        }
        return MessagePareStatus.PARSED
    }

    fun startParsing(parseDir: String, userId: String) {
        // On the first call parseDirectory is null, so this also creates the first composite. A
        // new directory disposes the parses still pending for the old one.
        if (parseDirectory != parseDir) {
            resetDisposable()
        }
        parseDirectory = parseDir
        parseDirectoryFiles(userId)
    }

    fun parseFilePath(filePath: String, userId: String) {
        // Unlike startParsing this never creates a composite, so it relies on an earlier reset.
        parseFile(File(filePath), userId)
    }

    /**
     * 状态默认下载中
     */
    fun setStatus(url: String, status: MessagePareStatus = MessagePareStatus.DOWNLOAD) {
        statusMap[url] = status
        notifyStatusChanged()
    }

    fun setCurrentTarget(targetId: String, targetType: MsgTargetTypeEnum) {
        currentTarget = targetId to targetType
    }

    companion object {

        const val TAG = "OffLineMessageParse"

        /**
         * SYNCHRONIZED makes every thread get the same single instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OffLineMessageParse()
        }

        fun getInstance() = instanceLazy.value

        private fun notifyListeners(list: MutableList<XMMessage>) {
            // The list reference is passed as is, and the caller clears it right after this
            // returns.
            SocketManager.getInstance().onMessageListeners.forEach {
                it.onMessages(list)
            }
        }

        /**
         * In its only call file and f are the same object; the checks use file and the reads use
         * f. For a missing file it returns at once, so onSuccess still marks it PARSED.
         */
        private fun parseOfflineFile(
            file: File,
            user: ActiveUser,
            parse: OffLineMessageParse,
            userId: String,
            f: File
        ): File {
            if (!file.exists() || !file.isFile) {
                return f
            }
            val fileInputStream = FileInputStream(f)
            val bufferedReader = BufferedReader(InputStreamReader(fileInputStream))
            var tempString: String?
            val messageList = ArrayList<XMMessage>(1024)
            // 108 is both the starting capacity and the size at which matching messages are
            // delivered.
            val tempList = ArrayList<XMMessage>(128 - 20)
            try {
            while (bufferedReader.readLine().also { tempString = it } != null) {
                // Each line gets its own try, so a bad line is logged and skipped without ending
                // the file.
                try {
                    LogUtil.logInfo("离线消息", tempString ?: "")
                    val message =
                        MessageUtil.distributeOfflineMessage(tempString ?: "", user)
                    if (message == null) {
                        // The continue also skips the batch-size check for this line.
                        continue
                    }
                    messageList.add(message)
                    val tempConversation =
                        if (parse.currentTarget != null && parse.currentTarget?.first == message.targetId && parse.currentTarget?.second == message.targetType) {
                            tempList.add(message)
                            ConversationUtil.getConversation(message, user)
                        } else {
                            // If the target is cleared in the middle of a parse, buffered messages
                            // that were not yet delivered are dropped.
                            if (parse.currentTarget == null && tempList.isNotEmpty()) {
                                tempList.clear()
                            }
                            ConversationUtil.getConversation(message, user)
                        }
                    // For example, the 108th buffered match triggers delivery of all 108, and the
                    // buffer then starts empty again.
                    if (parse.currentTarget != null && tempList.size >= 128 - 20) {
                        notifyListeners(tempList)
                        tempList.clear()
                    }
                    // Conversation rows are written once per message, while message rows wait for
                    // the batch insert.
                    DBClient.getInstance().getDatabase(userId).conversationDao2()
                        .insertOne(tempConversation)
                } catch (e: Exception) {
                    LogUtil.logException(TAG, e, e.message)
                }
                // Messages are inserted before the red-packet states and receipts are processed,
                // so those steps run against rows already stored.
                if (messageList.size >= 512) {
                    DBClient.getInstance().getDatabase(userId).messageDao()
                        .insertMessages(messageList)
                    messageList.clear()
                    DBClient.getInstance().getDatabase(userId)
                        .messageDao()
                        .changeRedPackageStates(
                            parse.redPackageStatusList,
                            MessageReadTypeEnum.REDPACKAGE_RECEIVE
                        )
                    parse.redPackageStatusList.clear()
                    MessageUtil.handleOffLineBackMessage(parse.backMessageList, user)
                    parse.backMessageList.clear()
                }
            }
            } finally {
                // Closing the reader also closes the underlying stream, even when reading throws.
                bufferedReader.close()
            }
            if (tempList.isNotEmpty()) {
                // Delivers the final chunk of fewer than 108 messages.
                notifyListeners(tempList)
            }

            // Stores the final partial batch; 1300 messages give two batches of 512 in the loop
            // and 276 here. If no messages remain, the queued red-packet ids and receipts stay for
            // the next parse.
            if (messageList.isNotEmpty()) {
                DBClient.getInstance().getDatabase(userId).messageDao()
                    .insertMessages(messageList)
                messageList.clear()
                DBClient.getInstance().getDatabase(userId)
                    .messageDao()
                    .changeRedPackageStates(
                        parse.redPackageStatusList,
                        MessageReadTypeEnum.REDPACKAGE_RECEIVE
                    )
                parse.redPackageStatusList.clear()
                MessageUtil.handleOffLineBackMessage(parse.backMessageList, user)
                parse.backMessageList.clear()
            }
            // Returned to onSuccess, which deletes it.
            return f
        }
    }

}
