/*
 * Routes WebView file-chooser requests to a FileChooserCallback set from outside.
 * onShowFileChooser passes the multi-Uri callback along with the chooser params. The openChooser
 * methods pass a single-Uri callback together with a MIME type. If no callback is set, nothing is
 * forwarded.
 */
package app.net;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient {
    public FileChooserCallback callback;

    public interface FileChooserCallback {
        void onFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
        void onFileChooserWithType(ValueCallback<Uri> filePathCallback, String mimeType);
    }

    public void openChooser(ValueCallback<Uri> filePathCallback) {
        this.openChooserWithType(filePathCallback, "");
    }

    public void openChooserWithType(ValueCallback<Uri> filePathCallback, String mimeType) {
        if(this.callback != null) {
            this.callback.onFileChooserWithType(filePathCallback, mimeType);
        }
    }

    /**
     * Forwards acceptType as the MIME type; capture is not passed on.
     */
    public void openChooserWithCapture(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        this.openChooserWithType(filePathCallback, acceptType);
    }

    public void setCallback(FileChooserCallback callback) {
        this.callback = callback;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        if(this.callback != null) {
            this.callback.onFileChooser(filePathCallback, fileChooserParams);
        }
        // Returns true even when no callback is set, which tells WebView the request is handled
        // and that it should wait for filePathCallback.
        return true;
    }
}
