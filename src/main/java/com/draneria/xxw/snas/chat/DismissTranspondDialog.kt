/*
 * Click handler that closes the dialog it was given, whichever view was clicked.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import app.net.CustomDialog

internal class DismissTranspondDialog(
    private val transpondDialog: CustomDialog,
) : (View) -> Unit {
    override fun invoke(view: View) {
        transpondDialog.dismiss()
    }
}
