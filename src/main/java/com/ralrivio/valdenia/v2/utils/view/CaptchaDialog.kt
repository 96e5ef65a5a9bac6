package com.ralrivio.valdenia.v2.utils.view

import android.content.Context
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.data.model.event.CaptchaSuccessEvent
import com.ralrivio.valdenia.v2.data.model.event.CaptchaTryAgainEvent
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.utils.RxBus
import kotlin.random.Random

/**
 * Asks for the sum of two small numbers. The right answer posts CaptchaSuccessEvent(job) on RxBus;
 * a wrong one shows CaptchaFailDialog, whose Try again asks a new sum.
 */
class CaptchaDialog(private val captchaFailDialog: CaptchaFailDialog) {
    fun show(context: Context, isCancellable: Boolean, job: Job?) {
        val first = Random.nextInt(1, 10)
        val second = Random.nextInt(1, 10)
        val answer = EditText(context).apply { inputType = InputType.TYPE_CLASS_NUMBER }
        AlertDialog.Builder(context)
            .setTitle(R.string.captcha_title)
            .setMessage(context.getString(R.string.captcha_question, first, second))
            .setView(answer)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                if (answer.text.toString().trim() == (first + second).toString()) {
                    RxBus.get().post(CaptchaSuccessEvent(job))
                } else {
                    captchaFailDialog.show(CaptchaTryAgainEvent(context, isCancellable, job)) {
                        show(it.context, it.isCancellable, it.job)
                    }
                }
            }
            .setCancelable(isCancellable)
            .show()
    }
}
