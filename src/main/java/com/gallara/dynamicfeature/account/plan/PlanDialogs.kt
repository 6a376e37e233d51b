package com.gallara.dynamicfeature.account.plan

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.core.DialogHelpers
import viewutil.ViewExtensionsKt

/**
 * The two-button dialog of DialogHelpers whose negative button runs [negativeClickListener] before the dialog
 * closes; its positive button only closes it. Null for a finishing activity, as DialogHelpers gives.
 */
fun createFourButtonDialog(
    context: Activity,
    titleTextId: Int,
    messageTextId: Int,
    positiveButtonTextId: Int,
    negativeButtonTextId: Int,
    negativeClickListener: () -> Unit
): AlertDialog? {
    val dialog = DialogHelpers.buildFourButtonDialog(
        context, titleTextId, messageTextId, positiveButtonTextId, negativeButtonTextId, null
    ) ?: return null
    // create() installs the dialog's view, so its negative button can be found before the dialog shows.
    dialog.create()
    ViewExtensionsKt.findNegativeButton(dialog.window!!.decorView).setOnClickListener {
        negativeClickListener()
        dialog.dismiss()
    }
    return dialog
}
