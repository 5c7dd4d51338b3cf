/*
 * Mirrors a download's lifecycle onto the DownloadTask it receives. onNext stores the task and
 * marks it downloading, onComplete marks it over, and onError sets either error or pause.
 */
package app.net;

import android.util.Log;

public class DownloadObserver implements BaseObserver<DownloadTask> {
    public Disposable subscription;
    public DownloadTask task;

    @Override
    public void onSubscribe(Disposable d) {
        this.subscription = d;
    }

    @Override
    public void onNext(DownloadTask o) {
        this.task = o;
        o.setState("download");
    }

    @Override
    public void onError(Throwable e) {
        Log.d("My_Log", "onError");
        if (task == null)
            return;
        // An error while the URL is still active cancels the URL and marks the task error;
        // otherwise the task is marked pause.
        if (DownloadManager2.getInstance().isDownloading(task.getUrl())) {
            DownloadManager2.getInstance().cancelUrl(task.getUrl());
            task.setState("error");
        } else {
            task.setState("pause");
        }
    }

    @Override
    public void onComplete() {
        Log.d("My_Log", "onComplete");
        if (task != null)
            task.setState("over");
    }
}
