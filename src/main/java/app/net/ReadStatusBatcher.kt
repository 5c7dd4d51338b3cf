/*
 * Collects message ids marked as read, waits until no new id has arrived for one second, then
 * marks them read in the database in one pass. emit pushes each id into an Rx stream whose
 * doOnNext sorts it into the at list or the plain list. After the debounce, flushReadStatus runs
 * on the main thread. Only the plain ids are sent to sendListener, as a JSON array; the at ids are
 * removed from the at-info table and marked read.
 */
package app.net

import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Collections
import java.util.concurrent.TimeUnit
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers

/**
 * 已读状态批量处理器
 * 通过防抖机制，将短时间内的多条已读状态合并为一次通知发送
 */
class ReadStatusBatcher(
    val sendListener: (String) -> Unit,
) : ObservableOnSubscribe<Pair<String, Boolean>> {
    /**
     * Set when the stream is subscribed on an io thread, so it can still be null right after
     * construction.
     */
    private var emitter: ObservableEmitter<Pair<String, Boolean>>? = null

    private val readList: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val readAtList: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private var subscription: Disposable? = null

    init {
        // doOnNext sits before debounce, so every id is stored even though debounce drops all but
        // the last item.
        Observable.create(this).doOnNext {
            if (it.second) {
                readAtList.add(it.first)
            } else {
                readList.add(it.first)
            }
        }.subscribeOn(Schedulers.io())
            .debounce(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Pair<String, Boolean>> {
                override fun onNext(t: Pair<String, Boolean>) {
                    flushReadStatus()
                }

                override fun onSubscribe(d: Disposable) {
                    subscription = d
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

            })
    }

    private fun flushReadStatus() {
        var data: String? = null
        // The synchronized lists lock on themselves, so holding this lock keeps emit from adding
        // ids between the update and the clear.
        synchronized(readAtList) {
            if (readAtList.isNotEmpty()) {
                DBClient.getInstance().getDatabase().atInfoDao2().deleteByMessageIds(readAtList)
                DBClient.getInstance().getDatabase().messageDao()
                    .updateReadStateByIds(readAtList, MessageReadTypeEnum.READ_ED)
                readAtList.clear()
            }
        }

        synchronized(readList){
            if (readList.isNotEmpty()) {
                data = Gson().toJson(readList)
                DBClient.getInstance().getDatabase().messageDao()
                    .updateReadStateByIds(readList, MessageReadTypeEnum.READ_ED)

                readList.clear()
            }
        }

        // Runs after both locks are released, and only when plain ids were present.
        data?.let {
            notifyListener(it)
        }

    }

    fun disposeSubscription() {
        if (subscription != null && !subscription!!.isDisposed) {
            subscription?.dispose()
        }
        subscription = null
    }

    private fun notifyListener(d: String) {
        sendListener(d)
    }

    fun flush() {
        flushReadStatus()
    }

    /**
     * Returns false while the stream has no emitter yet, and the id is then dropped.
     */
    fun emit(msg: String, isAt: Boolean): Boolean {
        return if(emitter != null){
            emitter!!.onNext(Pair(msg,isAt))
            true
        }else{
            false
        }
    }

    override fun subscribe(emitter: ObservableEmitter<Pair<String, Boolean>>) {
        this.emitter = emitter
    }

}
