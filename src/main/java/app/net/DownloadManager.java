/*
 * Downloads files over HTTP into a fixed folder on external storage and resumes partial files when
 * the server allows it. startDownload runs each URL through a reactive chain: a request reads the
 * remote length, prepareFile picks the target file and how much of it already exists, and
 * DownloadSubscriber streams the body to disk while emitting the task as progress. The calls map
 * is keyed by URL and guarded by locking on the map itself. It holds the in-flight Call for each
 * URL, which is how duplicate starts are refused and how cancelCall and cancelTask stop a
 * transfer. getInstance hands out one shared manager.
 */
package app.net;

import android.os.Environment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AAA/";

    public OkHttpClient client;

    /**
     * Every method here locks on the map itself before touching it, and code that gets it through
     * getCallMap must do the same.
     */
    public HashMap<String, Call> calls;

    public static final AtomicReference<DownloadManager> INSTANCE = new AtomicReference<>();

    public DownloadManager() {
        calls = new HashMap<>();
        client = new OkHttpClient.Builder()
                .build();
    }

    /**
     * Returns true only when the path exists, is a regular file and delete succeeds; a
     * SecurityException from delete is printed and also yields false.
     */
    public static boolean deleteFile(String fileName) {
        boolean result = false;
        SecurityManager sm = new SecurityManager();
        File file = new File(DOWNLOAD_DIR + fileName);
        if (file.exists()) {
            sm.checkDelete(file.toString());
            if (file.isFile()) {
                try {
                    result = file.delete();
                } catch (SecurityException se) {
                    se.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * If compareAndSet loses to another thread, the instance just built is dropped and the next
     * pass returns the winner.
     */
    public static DownloadManager getInstance() {
        for (; ; ) {
            DownloadManager current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new DownloadManager();
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * Sends a GET only to read the declared body length, then closes the response without reading
     * it. Zero is folded into -1, so callers treat any value that is not positive as unknown.
     */
    private long getContentLength(String downUrl) {
        Request request = new Request.Builder()
                .url(downUrl)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long contentLength = response.body().contentLength();
                response.close();
                return contentLength == 0 ? -1 : contentLength;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static DownloadTask prepareTask(DownloadManager manage, DownloadTask task) {
        return manage.prepareFile(task);
    }


    public static DownloadTask createTask(DownloadManager manage, String url) {
        return manage.buildTask(url);
    }

    public static HashMap getCallMap(DownloadManager manage) {
        return manage.calls;
    }

    public static OkHttpClient getClient(DownloadManager manage) {
        return manage.client;
    }

    private DownloadTask buildTask(String downUrl) {
        DownloadTask downloadTask = new DownloadTask(downUrl);
        downloadTask.setContentLength(getContentLength(downUrl));
        // The substring keeps the last slash, so a URL ending in /x/a.zip gives the name /a.zip.
        downloadTask.setFileName(downUrl.substring(downUrl.lastIndexOf("/")));
        return downloadTask;
    }

    private DownloadTask prepareFile(DownloadTask downloadTask) {
        String fileName = downloadTask.getFileName();
        long totalLength = downloadTask.getTotalLength();
        File directory = new File(DOWNLOAD_DIR);
        if (!directory.exists()) {
            directory.mkdir();
        }
        File file = new File(DOWNLOAD_DIR, fileName);
        long fileLength = 0;
        if (file.exists()) {
            fileLength = file.length();
        }
        int i = 1;
        // A file at least as long as a known total counts as finished, so numbered names built
        // from the original name are tried until one is shorter or missing (length 0). Example:
        // total 1000, a.zip holds 1000 bytes and a(1).zip is absent, so the loop stops on a(1).zip
        // with 0 downloaded. With a total of -1 the loop is skipped and any existing bytes are
        // resumed.
        while (totalLength > 0 && fileLength >= totalLength) {
            int dotIndex = fileName.lastIndexOf(".");
            String fileNameOther;
            if (dotIndex == -1) {
                fileNameOther = fileName + "(" + i + ")";
            } else {
                fileNameOther = fileName.substring(0, dotIndex)
                        + "(" + i + ")" + fileName.substring(dotIndex);
            }
            File newFile = new File(DOWNLOAD_DIR, fileNameOther);
            file = newFile;
            fileLength = newFile.length();
            i++;
        }

        downloadTask.setDownloaded(fileLength);
        downloadTask.setFileName(file.getName());
        return downloadTask;
    }

    /**
     * The cancelled call makes an in-flight read fail, so the download's finally block runs; the
     * map entry is already gone, so that block removes nothing.
     */
    public void cancelTask(DownloadTask task) {
        String url = task.getUrl();
        cancelCall(url);
        task.setDownloaded(0);
        task.setStatus("cancel");
        deleteFile(task.getFileName());
    }

    public void cancelCall(String url) {
        synchronized (calls) {
            Call call = calls.get(url);
            if (call != null) {
                call.cancel();
            }
            calls.remove(url);
        }
    }

    /**
     * The filter is only a fast path, because two starts can both pass it; the real duplicate
     * check happens under the lock in DownloadSubscriber. Building and preparing the task block on
     * network and disk, so subscribeOn runs them on SchedulerProvider.io(), and DownloadObserver
     * receives progress on the Android main thread.
     */
    public void startDownload(String url) {

        RxBridge.just(url)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String url) {
                        synchronized (calls) {
                            return !calls.containsKey(url);
                        }
                    }
                })
                .map(new Function<String, DownloadTask>() {
                    @Override
                    public DownloadTask apply(String url) {
                        return createTask(DownloadManager.this, url);
                    }
                })
                .map(new Function<DownloadTask, DownloadTask>() {
                    @Override
                    public DownloadTask apply(DownloadTask task) {
                        return prepareTask(DownloadManager.this, task);
                    }
                })
                .flatMap(new Function<DownloadTask, PictureUploadResult<DownloadTask>>() {
                    @Override
                    public PictureUploadResult<DownloadTask> apply(DownloadTask task) {
                        return RxBridge.create(new DownloadSubscriber(task));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(SchedulerProvider.io())
                .subscribe(new DownloadObserver());
    }

    public boolean isDownloading(String url) {
        synchronized (calls) {
            return calls.containsKey(url);
        }
    }


    /**
     * Emits the same mutable task after each chunk, so observers read progress from its fields.
     */
    public class DownloadSubscriber implements EmitterSource<DownloadTask> {
        public DownloadTask task;

        public DownloadSubscriber(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void subscribe(Emitter2<DownloadTask> subscriber) throws Exception {
            String url = task.getUrl();
            long downloaded = task.getDownloaded();
            long totalLenth = task.getTotalLength();
            // This first emission comes before any network work and reports the starting offset.
            subscriber.onNext(task);
            // With 400 of 1000 bytes on disk the header reads bytes=400-1000.
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + downloaded + "-" + totalLenth)
                    .url(url)
                    .build();
            Call call = getClient(DownloadManager.this).newCall(request);
            // Cache call object
            synchronized (calls) {
                // Checked again here, atomically with the put: if another subscriber registered
                // this URL after the filter passed, this one completes without downloading.
                if (calls.containsKey(url)) {
                    subscriber.onComplete();
                    return;
                }
                calls.put(url, call);
            }
            File file = new File(DOWNLOAD_DIR, task.getFileName());

            InputStream is = null;
            FileOutputStream fos = null;
            try {
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected response code " + response.code());
                }
                is = response.body().byteStream();
                // A 206 answer continues the partial file; any other success restarts it.
                boolean resumed = response.code() == 206;
                // Any success other than 206 means the whole body is coming, so progress restarts
                // at zero and the file is overwritten instead of appended to.
                if (!resumed) {
                    downloaded = 0;
                    task.setDownloaded(downloaded);
                }
                fos = new FileOutputStream(file, resumed);
                byte[] buffer = new byte[2048];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downloaded += len;
                    task.setDownloaded(downloaded);
                    subscriber.onNext(task);
                }
                fos.flush();
            } finally {
                // Finished or failed: drop the cached call unless a newer one replaced it
                synchronized (calls) {
                    // After cancelCall and a fresh start, the map may hold a newer Call for this
                    // URL, and that one must stay registered.
                    if (calls.get(url) == call) {
                        calls.remove(url);
                    }
                }
                Closeables.closeQuietly(is, fos);
            }
            // Reached only after the whole body was written; a failed request or read throws out
            // of subscribe before this point.
            subscriber.onComplete();
        }
    }
}
