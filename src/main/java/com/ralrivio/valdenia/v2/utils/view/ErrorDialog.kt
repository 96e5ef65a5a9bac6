package com.ralrivio.valdenia.v2.utils.view

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ralrivio.valdenia.v2.R

/**
 * A message with one OK button. The listener, when set, runs after OK closes the dialog.
 */
class ErrorDialog {
    private var listener: ErrorDialogOkOnClickListener? = null

    fun setListener(listener: ErrorDialogOkOnClickListener?) {
        this.listener = listener
    }

    fun show(context: Context, title: String, message: String?) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(context.getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
                listener?.onClick()
            }
            .setCancelable(false)
            .show()
    }
}
