/*
 * Narrows the base request manager's return types, so the builders it hands out are typed as
 * ImageRequestBuilder and chained configuration calls return ImageRequestManager. Most overrides
 * call the base method and cast the result. Those casts hold only if the base returns
 * ImageRequestBuilder instances; as is the one method here that constructs them directly.
 * setRequestOptions makes sure options passed through it reach the base as AppRequestOptions.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.File;
import java.net.URL;

/**
 * Request manager whose requests are returned as {@link ImageRequestBuilder}.
 * @see RequestManagerBase
 */

public class ImageRequestManager extends RequestManagerBase {
    /**
     * The loader and context are held by the base, and as later reads them from there to build
     * requests.
     */
    public ImageRequestManager(@NonNull ImageLoader2 imageLoader, @NonNull RequestLifecycle lifecycle,
                               @NonNull RequestTreeNode treeNode, @NonNull Context context) {
        super(imageLoader, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    public ImageRequestManager addDefaultRequestListener(ImageRequestListener<Object> requestListener) {
        // The cast lets callers keep chaining ImageRequestManager methods after adding a listener.
        return (ImageRequestManager)super.addDefaultRequestListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmap(){
        // The cast checks only the raw ImageRequestBuilder type; because of erasure, the Bitmap
        // type argument is not checked at run time.
        return (ImageRequestBuilder<Bitmap>)super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable(){
        return (ImageRequestBuilder<Drawable>)super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> asFile(){
        return (ImageRequestBuilder<File>)super.asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> download(@Nullable Object model){
        return (ImageRequestBuilder<File>)super.download(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> downloadOnly(){
        return (ImageRequestBuilder<File>)super.downloadOnly();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<GifImageDrawable> asGif(){
        return (ImageRequestBuilder<GifImageDrawable>)super.asGif();
    }

    /**
     * Synchronized like setDefaultRequestOptions, so calls to these two methods on the same
     * manager run one at a time.
     */
    @Override
    @NonNull
    public synchronized ImageRequestManager applyDefaultRequestOptions(@NonNull ImageRequestOptions options) {
        return (ImageRequestManager)super.applyDefaultRequestOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Creates a fresh builder on each call, tied to this manager; resourceClass fixes the
        // builder's type argument.
        return new ImageRequestBuilder<>(imageLoader, this, resourceClass, context);
    }

    /**
     * Options that are not {@link AppRequestOptions} are wrapped in one before being set.
     * @param requestOptions The request options.
     */
    @Override
    public void setRequestOptions(@NonNull ImageRequestOptions requestOptions) {
        // Options that are already the app type pass through unchanged. Anything else, for example
        // a plain ImageRequestOptions, is applied onto a new AppRequestOptions so the stored value
        // is that subtype.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions()
                    .apply(requestOptions));
        }
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager setDefaultRequestOptions(@NonNull ImageRequestOptions options) {
        return (ImageRequestManager)super.setDefaultRequestOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // Every load overload narrows to a Drawable-typed builder, whatever kind of source it is
        // given.
        return (ImageRequestBuilder<Drawable>)super.loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable>)super.loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadFile(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>)super.loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadResource(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (ImageRequestBuilder<Drawable>)super.loadResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadModel(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>)super.loadModel(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>)super.loadString(string);
    }

    @Override
    @CheckResult
    @Deprecated
    public ImageRequestBuilder<Drawable> loadUrl(@Nullable URL url) {
        return (ImageRequestBuilder<Drawable>)super.loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadBytes(@Nullable byte[] model) {
        return (ImageRequestBuilder<Drawable>)super.loadBytes(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
        // Like the other load overloads, this accepts null; what a null model loads is decided by
        // the base.
        return (ImageRequestBuilder<Drawable>)super.loadUri(uri);
    }


}
