/*
 * Extension helpers for Android views that load images into ImageView through Glide and format
 * TextView content. The image loaders set placeholder and error images and apply blur, circle,
 * center-crop, fit-center or rounded-corner transforms. The circle and rounded loaders also add a
 * thumbnail request that shows the placeholder resource in the same shape while the URL loads.
 * Other helpers escape a SQL LIKE pattern, truncate strings, set compound drawables, apply colour,
 * clickable and size spans, and run a 60-second countdown with RxJava. The ImageLoader object
 * forwards to these extensions, taking the view as its first argument.
 */
package app.net

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.draneria.im.xxcore.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.ranges.IntRange
import com.bumptech.glide.Glide
import com.trello.rxlifecycle3.LifecycleTransformer
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/**
 * Builds a request for a drawable resource with CircleTransform applied; loadCircleImage uses it
 * as a thumbnail so the placeholder shows in the same shape as the final image.
 */
fun circleRequest(
    context: Context, @DrawableRes resId: Int
): RequestBuilder<Drawable> {
    return Glide.with(context).load(resId).apply(RequestOptions().transform(CircleTransform()))
}

fun getDrawableWithBounds(resId: Int, view: TextView): Drawable? {
    val drawable = view.context.getDrawable(resId)
    // setCompoundDrawables draws a drawable only inside its bounds, so bounds are set here from
    // the minimum width and height; without them the icon would not show.
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    return drawable
}

/**
 * 转义模糊查询语句中的特殊字符，以"/"作为转义符
 */
fun String.escapeLikeString(): String {
    // The "/" replacement must run first, or the slashes added by the later replacements would be
    // doubled again. For example, "50%/x" becomes "50%//x" and then "50/%//x". The single quote is
    // doubled, as in SQL string literals, not prefixed. The LIKE clause must declare ESCAPE '/'
    // for these prefixes to match literally.
    return this.replace("/", "//")
        .replace("'", "''")
        .replace("[", "/[")
        .replace("]", "/]")
        .replace("%", "/%")
        .replace("&", "/&")
        .replace("_", "/_")
        .replace("(", "/(")
        .replace(")", "/)")
}

fun ImageView.loadImage(
    url: String, placeholder: Int = R.mipmap.bg_gary, errorRes: Int = R.mipmap.bg_gary
) {
    // Unlike loadImagePlain, this loader applies BlurTransformation to every URL it loads.
    Glide.with(this).load(url).transform(BlurTransformation()).placeholder(placeholder).error(errorRes).into(this)
}

fun ImageView.loadHeadImage(url: String) {
    loadCircleImage(url, R.mipmap.head_defaul, R.mipmap.head_defaul)
}

fun ImageView.loadGroupImage(url: String) {
    loadCircleImage(url, R.mipmap.group_group, R.mipmap.group_group)
}


fun ImageView.loadCircleImage(
    url: String, placeholder: Int = R.mipmap.bg_gary, errorRes: Int = R.mipmap.bg_gary
) {
    val options = RequestOptions().placeholder(placeholder).error(errorRes).centerCrop().transform(CircleTransform())
    val context = this.context
    // The options, including the circle transform, apply to the URL request; the thumbnail gets
    // its own circle transform through circleRequest.
    Glide.with(context).load(url).thumbnail(circleRequest(context, placeholder)).apply(options).into(this)
}


/**
 * 加载一般的，全部铺满的图片
 */
fun ImageView.loadImagePlain(
    url: String, placeholder: Int = R.mipmap.bg_gary, errorRes: Int = R.mipmap.bg_gary
) {
    Glide.with(this).load(url).centerCrop().placeholder(placeholder).error(errorRes).into(this)
}

/**
 * 加载完整的图片
 */
fun ImageView.loadImageDefault(
    url: String, placeholder: Int = R.mipmap.bg_gary, errorRes: Int = R.mipmap.bg_gary
) {
    Glide.with(this).load(url).fitCenter().placeholder(placeholder).error(errorRes).into(this)
}

/**
 * 加载成圆形资源的图片
 */
fun ImageView.loadResourceImage(resId: Int) {
    Glide.with(this).load(resId).transform(CircleTransform()).into(this)
}

/**
 * 加载完整资源图片
 */
fun ImageView.loadResource(resId: Int) {
    Glide.with(this).load(resId).into(this)
}


/**
 * 加载圆角图片
 */
fun ImageView.loadRoundedImage(resId: Int, radius: Int = DensityUtil.dpToPx(5F)) {
    Glide.with(this).load(resId).transform(RoundedCorners(radius)).into(this)
}

/**
 * 加载圆角图片
 */
fun ImageView.loadUriRoundedImage(uri: Uri, radius: Int = DensityUtil.dpToPx(5F)) {
    Glide.with(this).load(uri).transform(RoundedCorners(radius)).into(this)
}

/**
 * 加载圆角头像，默认使用[R.mipmap.head_defaul]作为默认背景
 *
 * @param url     网络链接或其他资源URI
 * @param radius  圆角半径，单位(px)，如果要用dp需要通过[DensityUtil]转换
 */
fun ImageView.loadRoundedHeadImage(url: String, radius: Int = DensityUtil.dpToPx(5F)) {
    loadRoundedCornersImage(url, radius, R.mipmap.head_defaul, R.mipmap.head_defaul)
}

/**
 * 加载原始分辨率大小图片
 */
fun ImageView.loadOriginalSizeImage(
    url: String, placeholder: Int = R.mipmap.bg_gary, errorRes: Int = R.mipmap.bg_gary
) {
    // Int.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is decoded at its source
    // dimensions and is not downsampled to the view size.
    Glide.with(this).load(url).placeholder(placeholder).error(errorRes).override(Int.MIN_VALUE, Int.MIN_VALUE).into(this)
}

/**
 * 加载圆角头像，默认使用[R.mipmap.group_group]作为默认背景
 *
 * @param url     网络链接或其他资源URI
 * @param radius  圆角半径，单位(px)，如果要用dp需要通过[DensityUtil]转换
 */
fun ImageView.loadRoundedGroupImage(url: String, radius: Int = DensityUtil.dpToPx(5F)) {
    loadRoundedCornersImage(url, radius, R.mipmap.group_group, R.mipmap.group_group)
}

/**
 * 加载一般的圆角图片
 */
fun ImageView.loadRoundedCornersImage(
    url: String,
    radius: Int,
    placeholder: Int = R.drawable.ps_ic_placeholder,
    errorRes: Int = R.drawable.ps_ic_placeholder
) {
    // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped bitmap; in
    // the reverse order the crop could cut the rounded corners away. The radius is in pixels.
    val options = RequestOptions().placeholder(placeholder).error(errorRes).transform(CenterCrop(), RoundedCorners(radius))
    val context = this.context
    // The thumbnail uses the same radius as the main request, so the placeholder and the loaded
    // image have matching corners.
    Glide.with(context).load(url).thumbnail(roundedRequest(context, placeholder, radius)).apply(options).into(this)
}

/**
 * resId has a default but comes before the required radius, so a caller that leaves out resId must
 * pass radius by name.
 */
fun roundedRequest(
    context: Context,
    @DrawableRes resId: Int = R.drawable.ps_ic_placeholder,
    radius: Int
): RequestBuilder<Drawable> {
    return Glide.with(context).load(resId).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
}

inline fun String.truncateWithEllipsis(maxLength: Int): String {
    // The result can be up to maxLength + 3 characters long: "abcdef" with maxLength 3 gives
    // "abc...". A negative maxLength reaches substring with a negative end, which throws.
    return if (this.length > maxLength) {
        this.substring(0, maxLength) + "..."
    } else {
        this
    }
}

fun TextView.setCompoundDrawablesById(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    // A side passed as null gets no drawable. setCompoundDrawables replaces all four sides at
    // once, so any drawable already on a null side is removed.
    val leftDrawable = if (left == null) null else getDrawableWithBounds(left, this)
    val topDrawable = if (top == null) null else getDrawableWithBounds(top, this)
    val rightDrawable = if (right == null) null else getDrawableWithBounds(right, this)
    val bottomDrawable = if (bottom == null) null else getDrawableWithBounds(bottom, this)
    this.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable)
}

/**
 * 给文本框的某段文本加上颜色
 */
fun TextView.applyClickableSpan(
    str: String, color: Int, range: IntRange = IntRange(0, str.length), span: ClickableSpan? = null
): SpannableStringBuilder {
    // The default range ends at str.length, and applyColorSpans treats range.last as an exclusive
    // end, so by default the whole string is coloured.
    return applyColorSpans(str, color, arrayOf(Pair(range, span)))
}

/**
 * 给文本框的某段文本加上颜色
 */
fun TextView.applyColorSpans(
    str: String, color: Int, array: Array<Pair<IntRange, ClickableSpan?>>
): SpannableStringBuilder {
    val spannableStringBuilder = SpannableStringBuilder(str)
    // range.first is the inclusive start and range.last the exclusive end, so IntRange(2, 5)
    // covers characters 2 to 4. A new ForegroundColorSpan is created for each pair because one
    // span object can be attached only once; setting it again would move it.
    for (pair in array) {
        val colorSpan = ForegroundColorSpan(color)
        spannableStringBuilder.setSpan(
            colorSpan, pair.first.first, pair.first.last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (pair.second != null) {
            // ClickableSpan receives taps only when the TextView uses LinkMovementMethod. It is
            // set only when a pair has a span and is never reset here.
            this.movementMethod = LinkMovementMethod.getInstance()
            spannableStringBuilder.setSpan(
                pair.second, pair.first.first, pair.first.last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    // The builder is assigned to the view and also returned, so callers can reuse it.
    this.text = spannableStringBuilder
    return spannableStringBuilder
}

/**
 * 给文本框的某段文字加上绝对大小
 */
inline fun TextView.applyAbsoluteSizeSpans(
    str: String,
    array: Array<Pair<IntRange, Int>>,
): SpannableStringBuilder {
    // The one-argument AbsoluteSizeSpan takes pixels, so each pair's Int is a pixel size. Ranges
    // use last as an exclusive end, as in applyColorSpans.
    val spannableStringBuilder = SpannableStringBuilder(str)
    for (pair in array) {
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(pair.second),
            pair.first.first,
            pair.first.last,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    this.text = spannableStringBuilder
    return spannableStringBuilder
}

/**
 * 启动倒计时，执行结束后按钮恢复到原来默认内容
 *
 * @param enabledColor  按钮启用时文字颜色
 * @param disabledColor 按钮禁止点击（倒计时进行期间）的文字颜色
 * @param defalutText   完成后按钮的默认文本
 * @param countTimerFormat 格式化“%d"向String.format传参，大小60
 */
fun TextView.startCountdown(
    lifecycleTransformer: LifecycleTransformer<Long>,
    enabledColor: Int,
    disabledColor: Int,
    defalutText: String,
    countTimerFormat: String = ""
) {
    // Flowable.interval emits 0 only after the first second, so "60" is set now. At 1 s it is 0
    // and "60" shows again, at 60 s it is 59 and "1" shows, and at 61 s it is 60 and the button is
    // re-enabled.
    isEnabled = false
    text = if (countTimerFormat.isNotEmpty()) String.format(countTimerFormat, 60)
    else "60s"
    setTextColor(disabledColor)
    var disposable: Disposable? = null
    // disposable is a var captured by the lambda and is assigned when subscribe returns, before
    // the first tick, so the final tick can dispose its own subscription.
    disposable = Flowable.interval(
        1000,
        TimeUnit.MILLISECONDS
    )//每过1秒进入这里  从0开始
        .observeOn(AndroidSchedulers.mainThread())
        .compose(lifecycleTransformer)
        .subscribe({
            // Ticks of 60 and above restore the enabled state, colour and default text. The stream
            // is then disposed so it stops.
            if (it >= 60) {
                if (disposable?.isDisposed == false) disposable?.dispose()
                disposable = null
                isEnabled = true
                setTextColor(enabledColor)
                text = defalutText
            } else {
                // countTimerFormat gets a Long here but the Int 60 in the first call; "%d" accepts
                // both.
                text = if (countTimerFormat.isNotEmpty()) String.format(countTimerFormat, 60 - it)
                else (60 - it).toString() + "s"
            }
        }, ::ignoreError)
}

inline fun View.setVisible(visible: Boolean) {
    // A hidden view is set to GONE, not INVISIBLE, so it takes no layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Used as the onError consumer so that subscribe has an error handler; errors are dropped without
 * any action.
 */
fun ignoreError(obj: Throwable) {

}

/** The loaders above, called with the view as the first argument. */
object ImageLoader {
    fun loadImage(view: ImageView, url: String, placeholder: Int = R.mipmap.bg_gary, errorRes: Int = R.mipmap.bg_gary) =
        view.loadImage(url, placeholder, errorRes)
    fun loadHeadImage(view: ImageView, url: String) = view.loadHeadImage(url)
    /**
     * loadDefaultHeadImage and loadAvatar behave the same as loadHeadImage.
     */
    fun loadDefaultHeadImage(view: ImageView, url: String) = view.loadHeadImage(url)
    fun loadAvatar(view: ImageView, url: String) = view.loadHeadImage(url)
    fun loadGroupImage(view: ImageView, url: String) = view.loadGroupImage(url)
    fun loadImagePlain(view: ImageView, url: String, placeholder: Int = R.mipmap.bg_gary, errorRes: Int = R.mipmap.bg_gary) =
        view.loadImagePlain(url, placeholder, errorRes)
    fun loadImageDefault(view: ImageView, url: String, placeholder: Int = R.mipmap.bg_gary, errorRes: Int = R.mipmap.bg_gary) =
        view.loadImageDefault(url, placeholder, errorRes)
    fun loadOriginalSizeImage(view: ImageView, url: String, placeholder: Int = R.mipmap.bg_gary, errorRes: Int = R.mipmap.bg_gary) =
        view.loadOriginalSizeImage(url, placeholder, errorRes)
    fun loadResourceImage(view: ImageView, resId: Int) = view.loadResourceImage(resId)
    fun loadResource(view: ImageView, resId: Int) = view.loadResource(resId)
    fun loadRoundedImage(view: ImageView, resId: Int, radius: Int = DensityUtil.dpToPx(5F)) = view.loadRoundedImage(resId, radius)
    fun loadRoundedHeadImage(view: ImageView, url: String, radius: Int = DensityUtil.dpToPx(5F)) =
        view.loadRoundedHeadImage(url, radius)
    fun loadRoundedCornersImage(
        view: ImageView, url: String, radius: Int,
        placeholder: Int = R.drawable.ps_ic_placeholder, errorRes: Int = R.drawable.ps_ic_placeholder
    ) = view.loadRoundedCornersImage(url, radius, placeholder, errorRes)
    fun escapeLikeString(str: String) = str.escapeLikeString()
    fun truncateWithEllipsis(str: String, maxLength: Int) = str.truncateWithEllipsis(maxLength)
    fun applyClickableSpan(
        view: TextView, str: String, color: Int, range: IntRange = IntRange(0, str.length), span: ClickableSpan? = null
    ) = view.applyClickableSpan(str, color, range, span)
    fun applyColorSpans(view: TextView, str: String, color: Int, array: Array<Pair<IntRange, ClickableSpan?>>) =
        view.applyColorSpans(str, color, array)
    fun startCountdown(
        view: TextView, lifecycleTransformer: LifecycleTransformer<Long>, enabledColor: Int, disabledColor: Int,
        defalutText: String, countTimerFormat: String = ""
    ) = view.startCountdown(lifecycleTransformer, enabledColor, disabledColor, defalutText, countTimerFormat)
    /**
     * Same as startCountdown with an empty format, so the text counts down as "60s", "59s" and so
     * on.
     */
    fun setCountdownText(
        view: TextView, lifecycleTransformer: LifecycleTransformer<Long>, enabledColor: Int, disabledColor: Int, defalutText: String
    ) = view.startCountdown(lifecycleTransformer, enabledColor, disabledColor, defalutText)
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
    /**
     * Alias of setVisible; false gives GONE.
     */
    fun setViewVisible(view: View, visible: Boolean) = view.setVisible(visible)
}
