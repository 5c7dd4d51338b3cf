package com.chad.library.adapter.base.provider

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.net.ViewInflater
import java.lang.ref.WeakReference

/**
 * AdapterProvider
 *
 */
abstract class BaseItemProvider<T> {
    lateinit var context: Context
    /**
     * Held weakly so a provider does not keep its adapter alive; reads go through OooO0o0 and may
     * return null once the adapter is collected.
     */
    private var OooO0O0: WeakReference<BaseProviderMultiAdapter<T>>? = null
    /**
     * ClickViewId list
     */
    private val clickViewIds: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE, {
        ArrayList<@IdRes Int>()
    })

    /**
     * longClickViewId list
     */
    private val longClickViewIds: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE, {
        ArrayList<@IdRes Int>()
    })

    /**
     * Returns the adapter this provider is attached to, or null.
     */
    open fun OooO0o0(): BaseProviderMultiAdapter<T>? {
        // Null both before OooOo0 has been called and after the adapter has been garbage
        // collected.
        return OooO0O0?.get()
    }

    /**
     * Add click event to child view
     *
     * @param ids R.id.xx
     */
    fun OooO00o(@IdRes vararg ids: Int) {
        ids.forEach {
            // Ids are appended as given, with no check for duplicates; adding the same id twice
            // leaves it in the list twice.
            clickViewIds.add(it)
        }
    }

    /**
     * Add longClick event to child view
     *
     * @param ids R.id.xx
     */
    fun OooO0O0(@IdRes vararg ids: Int) {
        ids.forEach {
            longClickViewIds.add(it)
        }
    }

    /**
     * Returns the layout resId of the view for the Item provider.
     */
    @LayoutRes
    abstract fun OooOO0O(): Int

    /**
     * Returns the click event of the view for the child Item.
     */
    fun OooO0o(): ArrayList<Int> = clickViewIds

    /**
     * Returns the longclick event of the view for the child Item.
     */
    fun OooO0oO(): ArrayList<Int> = longClickViewIds

    /**
     * Returns the item view type of the provider.
     */
    abstract fun OooOO0(): Int

    /**
     * CallBack of create viewHolder
     *
     * @param viewType itemViewType
     * @return BaseViewHolder
     */
    open fun OooOOOo(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Inflates the layout from OooOO0O into the parent; viewType is not used here, so a
        // provider serves one layout for every type it is asked about.
        return BaseViewHolder(ViewInflater.inflate(parent, OooOO0O()))
    }

    /**
     * bind view data
     *
     * @param helper A view holder helper
     * @param item   multi item
     */
    abstract fun OooO0OO(helper: BaseViewHolder, item: T)

    /**
     * bind view data
     *
     * @param helper   A view holder helper
     * @param item     multi item
     * @param payloads payloads
     */
    open fun OooO0Oo(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    /**
     * handle click event
     *
     * @param helper   View holder
     * @param view     View click
     * @param data     Multi item data
     * @param position Position in the item array
     */
    open fun OooOOOO(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * handle longClick event
     *
     * @param helper   View holder
     * @param view     View longClick
     * @param data     Multi item data
     * @param position Position in the item array
     */
    open fun OooOOo0(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean = false

    /**
     * handle child view click
     *
     * @param helper   View holder
     * @param view     View child view id
     * @param data     Multi item data
     * @param position Position in the item array
     */
    open fun OooOOO0(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * handle child view longClick
     *
     * @param helper   View holder
     * @param view     View child view id
     * @param data     Multi item data
     * @param position Position in the item array
     */
    open fun OooOOO(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean = false

    /**
     * view attached to window call back
     *
     * @param holder holder
     */
    open fun OooOOo(holder: BaseViewHolder) {

    }

    /**
     * view detached to window call back
     *
     * @param holder holder
     */
    open fun OooOOoo(holder: BaseViewHolder) {

    }

    /**
     * view holder call back, does nothing by default
     *
     * @param viewHolder holder
     */
    open fun OooOo00(viewHolder: BaseViewHolder, position: Int) {

    }

    /**
     * Keeps a weak reference to the adapter
     *
     * @param adapter adapter
     */
    fun OooOo0(adapter: BaseProviderMultiAdapter<T>) {
        // Replaces any earlier adapter; a provider belongs to one adapter at a time.
        this.OooO0O0 = WeakReference(adapter)
    }
}
