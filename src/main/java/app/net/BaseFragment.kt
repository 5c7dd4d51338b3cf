/*
 * Base for screens built on RxFragment: subclasses supply a layout id and initView, and may
 * override lazyLoad. Each new view is inflated, then passed to initView. lazyLoad runs at the
 * first onResume in which the fragment is not hidden. Requests for progress, toasts and dialogs go
 * to the host activity, and do nothing while the fragment is detached or the host is not a
 * LoadingController.
 */
package app.net

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.draneria.im.xxcore.ui.swipeback.SwipeBackLayout
import com.trello.rxlifecycle3.components.support.RxFragment as LifecycleFragment
import com.trello.rxlifecycle3.LifecycleTransformer

abstract class BaseFragment : LifecycleFragment(), FragmentView {

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView(rootView: View, savedInstanceState: Bundle?)

    protected open fun lazyLoad() {
    }

    /**
     * This is reset in onDestroyView, so a view rebuilt from the back stack triggers lazyLoad
     * again at its next visible onResume.
     */
    private var hasLoaded: Boolean = false

    /**
     * ViewModelProvider returns the same instance for the same owner, so passing the activity
     * shares one model among its fragments. attachView runs on that instance at every call.
     */
    fun <T : BaseViewModel> getViewModel(@NonNull owner: ViewModelStoreOwner, clazz: Class<T>): T {
        val ret = ViewModelProvider(owner).get(clazz)
        ret.attachView(this)
        return ret
    }

    override fun getFragment(): BaseFragment {
        return this
    }

    override fun showProgress(s: String?, cancelable: Boolean) {
        val activity = activity
        if (activity is LoadingController) {
            activity.showLoading(s, cancelable)
        }
    }

    override fun dismissProgress() {
        val activity = activity
        if (activity is LoadingController) {
            activity.dismissLoading()
        }
    }

    override fun showToast(msg: String) {
        val activity = activity
        if (activity is LoadingController) {
            activity.showToast(msg)
        }
    }

    override fun showDialog(msg: String) {
        val activity = activity
        activity?.let {
            DialogUtil.showDialog(it, title = "温馨提示", content = msg, confirmText = "确定")
        }
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    override fun getHostActivity(): Activity = requireActivity()

    // A fragment has no swipe-back of its own.
    override fun resetSwipeBack() {}

    override fun getSwipeBackLayout(): SwipeBackLayout? = null

    override fun setSwipeEnabled(enable: Boolean) {}

    /**
     * RxLifecycle ends the stream at the event that mirrors the one in which it was subscribed,
     * for example onPause for a subscription made in onResume.
     */
    override fun <M> bindLifecycle(): LifecycleTransformer<M> {
        return bindToLifecycle<M>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating against the container keeps the layout params of the root element.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // 首次可见时懒加载
        if (!hasLoaded && !this.isHidden) {
            lazyLoad()
            hasLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hasLoaded = false
    }

    /**
     * The tag is the runtime class name, so each subclass logs under its own name.
     */
    override fun log(msg: String) {
        LogUtil.logInfo(this.javaClass.name, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs for every fragment, whether or not the subclass registered with EventHub.
        EventHub.getDefault().unregister(this)
    }
}
