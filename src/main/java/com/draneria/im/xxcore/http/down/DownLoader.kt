/*
 * Downloads files over HTTP on a fixed thread pool and reports each task's progress and result to
 * registered listeners on the Android main thread. download records one DownInfo per URL in keyMap
 * under lock and starts a pipeline. A repeated URL only attaches extra objects to the existing
 * task. The worker runs the request and names the file from the Content-MD5 header or the encoded
 * URL. downLoadingMd5Map merges tasks that resolve to a file already being written. init must run
 * before the first download: client is lateinit, so without it the worker's access throws inside
 * the try and the task ends in state 5. States used are 1 started, 3 cancelled, 4 done, 5 failed
 * and 6 merged.
 */
package com.draneria.im.xxcore.http.down

import android.os.Environment
import app.net.DownInfo
import app.net.StreamUtils
import com.draneria.im.xxcore.util.encodeText
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Executors
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DownLoader private constructor() {

    /**
     * Guards keyMap, downLoadingMd5Map and every listener invocation; it is taken from both worker
     * threads and the main thread.
     */
    private val lock = Object()
    private var maxThreads = 3
    private lateinit var client: OkHttpClient
    /**
     * The pool size is read once, on first use, so maxThreads set by init only counts if init runs
     * before the first download.
     */
    private val _scheduler: Scheduler by lazy {
        Schedulers.from(Executors.newFixedThreadPool(maxThreads),false)
    }

    /**
     * Maps a URL to its live task, so a second download of the same URL joins it instead of
     * starting a new request.
     */
    private val keyMap: MutableMap<String,DownInfo> by lazy{
        mutableMapOf<String,DownInfo>()
    }

    /**
     * Maps a file name (the MD5 header, or the encoded URL) to the task currently writing that
     * file.
     */
    private val downLoadingMd5Map: MutableMap<String,DownInfo> by lazy {
        mutableMapOf<String,DownInfo>()
    }

    var baseDir = "" + Environment.getExternalStorageDirectory().absolutePath + "/AAA/"
        private set

    /**
     * Null or empty gives baseDir + "chatFile/". Otherwise a slash is appended to lastDir, so
     * "img" gives baseDir + "img/".
     */
    fun getFilePath(lastDir : String? = "chatFile/") : String{
        return if(lastDir == null || lastDir == ""){
            "$baseDir"+"chatFile/"
        }else{
            "$baseDir$lastDir/"
        }
    }

    private val downListener : MutableList<(DownInfo) -> Unit> by lazy {
        mutableListOf<(DownInfo) -> Unit>()
    }

    fun removeListener(listener : (DownInfo) -> Unit){
        downListener.remove(listener)
    }

    /**
     * Duplicates are rejected by equality, and removeListener needs the same function instance to
     * find it again.
     */
    fun addListener(listener : (DownInfo) -> Unit){
        if(downListener.contains(listener)) return
        downListener.add(listener)
    }

    /**
     * A task already in flight still reaches its finally block, which removes the URL if it still
     * maps to that task and reports state 5 once its call fails after the cancel.
     */
    fun cancelDownload(key:String?){
        synchronized(lock){
            val downInfo = keyMap[key]

            if(downInfo != null){
                downInfo.call?.cancel()
                downInfo.call = null
                // 状态 3：已取消
                downInfo.state = 3
            }

            keyMap.remove(key)
        }
    }

    /**
     * An empty or null baseDir keeps the current default directory.
     */
    fun init(client : OkHttpClient , baseDir : String? = null,maxThreads:Int = 3) {
        if(baseDir != null && baseDir.isNotEmpty()) {
            this.baseDir = baseDir
        }
        this.client = client
        this.maxThreads = maxThreads
    }

    /**
     * The check and insert happen under lock, so two callers with the same URL start only one
     * request.
     */
    fun download(url: String, obj: Any? = null, lastDir : String = "", fileType : String ?) {
        synchronized(lock){
            if(!keyMap.containsKey(url)){
                val downInfo = if (obj == null) {
                    DownInfo(url, prefix = lastDir)
                } else {
                    DownInfo.create(url, obj, lastDir, fileType)
                }
                keyMap[url] = downInfo
                startDownload(downInfo)
            }else{
                if(obj != null){
                    // With no obj, a repeat call for a running URL does nothing.
                    keyMap[url]?.keyObjects?.add(obj)
                }
            }
        }
    }

    /**
     * The emitter body runs on _scheduler and its emissions are delivered on the main thread.
     */
    private fun startDownload(downInfo : DownInfo){
        Observable.just(downInfo)
            .flatMap { target ->
                Observable.create<DownInfo> { emitter ->
                    // 状态 1：开始下载
                    target.state = 1

                    var raf: FileOutputStream? = null
                    var file: File? = null
                    var inputStream: InputStream? = null

                    try {
                        val request = Request.Builder().url(target.url).build()
                        val call = client.newCall(request)

                        target.call = call

                        val response = call.execute()

                        val key = response.header("Content-MD5")

                        if(key == null || key.isEmpty()){
                            // The suffix is everything from the URL's last dot, so ".../b.png"
                            // gives ".png". With no dot, substring(-1) throws and the suffix is
                            // "".
                            val suffix = try {target.url.substring(target.url.lastIndexOf("."))}catch (e:Exception){""}

                            val name = target.url.encodeText()

                            target.md5 = name
                            target.tag = getFilePath(target.prefix) + name + suffix

                            synchronized(lock){
                                downLoadingMd5Map[name] = target
                            }

                        } else {
                            synchronized(lock){
                                // Another task already writes this MD5. This task hands its
                                // keyObjects to that task and stops without emitting. finally
                                // still drops its URL entry.
                                if ( downLoadingMd5Map.containsKey(key) ) {
                                    call.cancel()
                                    response.close()

                                    target.call = null
                                    // 状态 6：相同 MD5 的文件已在下载，合并到正在下载的任务
                                    target.state = 6

                                    val childDownInfo = downLoadingMd5Map[key]

                                    childDownInfo?.keyObjects?.addAll(target.keyObjects)

                                    emitter.onComplete()
                                    return@create
                                }else{
                                    val suffix = try {target.url.substring(target.url.lastIndexOf("."))}catch (e:Exception){""}

                                    target.md5 = key
                                    target.tag = getFilePath(target.prefix) + key + suffix

                                    downLoadingMd5Map[key] = target
                                }
                            }
                        }

                        val body = response.body()

                        // A missing body, unsuccessful status or empty tag skips writing, and the
                        // else branch still reports state 4.
                        if(body != null && !target.tag.isNullOrEmpty() && response.isSuccessful){

                            target.totalLength = body.contentLength()

                            file = File(target.tag)
                            // Resolves the tag canonically so a name containing ".." cannot place
                            // the file outside the prefix directory.
                            if (!isInsideDir(file, getFilePath(target.prefix))) {
                                response.close()
                                throw IOException("Invalid download path: ${target.tag}")
                            }
                            val parentFile = file.parentFile
                            if (parentFile != null && !parentFile.exists()) {
                                parentFile.mkdirs()
                            }

                            // 文件已完整存在，不再重复下载
                            if (file.exists() && file.length() >= target.totalLength && target.totalLength != -1L) {
                                // A totalLength of -1 means the server sent no length, and that
                                // case always downloads again.
                                call.cancel()
                                response.close()

                                target.call = null
                                // 状态 4：下载完成
                                target.state = 4

                                synchronized(lock){
                                    downLoadingMd5Map.remove(target.md5)
                                }

                                emitter.onNext(target)
                                emitter.onComplete()

                                return@create
                            }

                            inputStream = body.byteStream()
                            // The file is truncated before writing, since the request carries no
                            // Range header and the full body is sent.
                            raf = FileOutputStream(file, false)

                            val buffer = ByteArray(2048)
                            var len = inputStream.read(buffer)
                            while (len != -1) {
                                raf.write(buffer, 0, len)
                                // downedLength accumulates across reads. totalLength holds the
                                // expected size for progress.
                                target.downedLength += len

                                val currentTime = System.currentTimeMillis()
                                // bytesCounter holds the time of the last progress emission in
                                // milliseconds. With a last send at 1000 and now 2500, the gap of
                                // 1500 exceeds 1000, so progress is emitted and 2500 is stored.
                                val lastSendTime = downInfo.bytesCounter.get()

                                // 进度最多每秒通知一次
                                if( currentTime - lastSendTime > 1000 ){
                                    downInfo.bytesCounter.set(currentTime)
                                    emitter.onNext(target)
                                }

                                len = inputStream.read(buffer)
                            }
                            raf.flush()

                            // The final state-4 emission always happens, even when the last chunk
                            // fell inside the one-second throttle.
                            target.state = 4
                            target.call = null
                            emitter.onNext(target)
                        } else {
                            response.close()
                            target.state = 4
                            target.call = null
                            emitter.onNext(target)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()

                        // 状态 5：下载失败
                        target.state = 5
                        target.call = null
                        emitter.onNext(target)
                    } finally {

                        // Every exit path, including the merge and failure cases, clears this
                        // task's entries in both maps so the same URL or MD5 can be downloaded
                        // again later.
                        synchronized(lock){
                            // Identity checks keep a merged or replaced task from removing entries
                            // that now belong to another task, such as the one that absorbed a
                            // state-6 merge.
                            if (keyMap[target.url] === target) keyMap.remove(target.url)
                            if (downLoadingMd5Map[target.md5] === target) downLoadingMd5Map.remove(target.md5)
                        }

                        // Closes the streams on every path after the maps are cleared.
                        StreamUtils.closeQuietly(inputStream, raf)
                        emitter.onComplete()
                    }
                }
            }
            //回到主线程
            .observeOn(AndroidSchedulers.mainThread())
            //运行在子线程
            .subscribeOn(_scheduler)
            .subscribe(object : Observer<DownInfo> {

                // Held so the subscription can be dropped once a finished state arrives.
                var disposable : Disposable? = null

                override fun onNext(info: DownInfo) {
                    // Disposing on state 4 stops delivery of anything after it, so the trailing
                    // completion is not observed.
                    if(info.state == 4){
                       if(disposable != null && !disposable!!.isDisposed) disposable?.dispose()
                    }

                    downListener.forEach {
                        // Each listener runs while holding lock, so a slow listener delays workers
                        // waiting to update the maps.
                        synchronized(lock){
                            it.invoke(info)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    downListener.forEach {
                        synchronized(lock){
                            // onError has no emitted value, so listeners receive the task as it
                            // stood when the error reached the observer.
                            it.invoke(downInfo)
                        }
                    }
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    this.disposable = d
                }
            })
    }


    /**
     * With dir "/s/AAA/img/", a tag resolving to "/s/AAA/img/x.png" passes. A tag resolving to
     * "/s/AAA/x.png" fails. The added separator stops "/s/AAA/imgX/" from matching.
     */
    private fun isInsideDir(file: File, dir: String): Boolean {
        val base = File(dir).canonicalFile.path
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        return file.canonicalFile.path.startsWith(prefix)
    }

    companion object{

        const val TAG = "DownLoader"

        /**
         * Synchronized lazy creation builds one shared instance, no matter how many threads call
         * getInstance first.
         */
        private val singleton by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            DownLoader()
        }

        @JvmStatic
        fun getInstance(): DownLoader = singleton

        fun getInstanceLazy(): DownLoader = singleton

    }
}
