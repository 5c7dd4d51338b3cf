/*
 * Sets visibility on views passed as arguments and skips any null one, so a view that was not
 * found is ignored; statusBarHeight reads the bar's height through the app-wide context.
 */
package com.draneria.im.xxcore.util

import android.view.View

// The same visibility helpers called with the views as arguments.

fun visible(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

fun gone(vararg views: View?) = views.forEach { it?.visibility = View.GONE }

fun showView(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

fun hideView(vararg views: View?) = views.forEach { it?.visibility = View.GONE }

fun showViewIf(view: View?, visible: Boolean) {
    view?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun statusBarHeight(): Int = app.net.AppContext.context.statusBarHeight
