package com.ralrivio.valdenia.v2.utils.view

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A spinner that blocks the screen while a request runs; showing it twice keeps one.
 */
class ProgressDialog {
    private var dialog: Dialog? = null

    fun show(context: Context) {
        if (dialog?.isShowing == true) return
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
