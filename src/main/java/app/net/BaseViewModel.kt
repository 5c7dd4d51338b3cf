/*
 * Gives view models a shared link to their attached BaseView2, and builds Rx transformers that
 * bind a stream to that view's lifecycle, subscribe on the io scheduler and deliver results on the
 * Android main thread. attachView must run before any other member is used, because every helper
 * reads the lateinit view and throws while it is unset.
 */
package app.net

import android.app.Activity
import androidx.lifecycle.ViewModel
import io.reactivex.ObservableTransformer as RxObservableTransformer
import io.reactivex.FlowableTransformer as RxFlowableTransformer
import io.reactivex.SingleTransformer as RxSingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle3.LifecycleTransformer
import io.reactivex.schedulers.Schedulers

open class BaseViewModel : ViewModel() {


    /**
     *  持有的view
     */
    lateinit var view: BaseView2

    // The view under the other names that view models use
    @JvmName("getBaseView2")
    fun getView(): BaseView2 = view
    val baseView: BaseView2
        get() = view

    fun log(msg: String){
        view.log(msg)
    }
    /**
     * The lifecycle binding is composed first, so the stream is cut off when the view's lifecycle
     * ends. Work then runs on io, and results come back on the main thread, where callers may
     * touch views.
     */
    fun <T> observableTransformer(): RxObservableTransformer<T, T>? {
        return RxObservableTransformer<T, T> { upstream ->
            upstream.compose(
                getLifecycleProvider<T>()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        }
    }

    fun <T> flowableTransformer(): RxFlowableTransformer<T, T>? {
        return RxFlowableTransformer<T, T> { upstream ->
            upstream.compose(
                getLifecycleProvider<T>()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            ;
        }
    }

    fun <T> singleTransformer(): RxSingleTransformer<T, T>? {
        return RxSingleTransformer<T, T> { upstream ->
            upstream.compose(
                getLifecycleProvider<T>()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            ;
        }
    }


    /**
     * Delegates to the attached view, so it throws if attachView has not been called yet.
     */
    fun <M> getLifecycleProvider(): LifecycleTransformer<M> {
        return view.bindLifecycle()
    }

    val hostActivity: Activity
        /**
         * The getter is given the JVM name hostActivity because getHostActivity below would
         * otherwise clash with the property's default getter name.
         */
        @JvmName("hostActivity") get() = view.hostActivity

    fun getHostActivity(): Activity {
        return view.hostActivity
    }
    fun attachView(view: BaseView2) {
        this.view = view
    }
}
