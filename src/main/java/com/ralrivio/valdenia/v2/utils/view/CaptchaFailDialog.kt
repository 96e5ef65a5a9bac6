package com.ralrivio.valdenia.v2.utils.view

import androidx.appcompat.app.AlertDialog
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.data.model.event.CaptchaTryAgainEvent

/**
 * Tells the driver the captcha answer was wrong; Try again hands the event back to retry.
 */
class CaptchaFailDialog {
    fun show(event: CaptchaTryAgainEvent, onTryAgain: (CaptchaTryAgainEvent) -> Unit) {
        AlertDialog.Builder(event.context)
            .setTitle(R.string.oops)
            .setMessage(R.string.captcha_wrong_answer)
            .setPositiveButton(R.string.try_again) { dialog, _ ->
                dialog.dismiss()
                onTryAgain(event)
            }
            .setCancelable(event.isCancellable)
            .show()
    }
}
