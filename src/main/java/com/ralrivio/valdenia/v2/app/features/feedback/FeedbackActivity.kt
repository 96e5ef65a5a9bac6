/*
 * Shows a feedback form prefilled from driver and vehicle data and checks the email, subject and
 * message when send is tapped. If all checks pass, it builds a FeedbackRequest and pushes it into
 * intentSubject. FeedbackPresenter reads that stream through feedbackIntent, hands it to the
 * interactor, and feeds each resulting ActionState back into render, which picks a progress
 * display or dialog for it. Opening the form, each failed check and each send outcome log an event
 * through loader.
 */
package com.ralrivio.valdenia.v2.app.features.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.data.model.feedback.FeedbackRequest
import com.ralrivio.valdenia.v2.utils.view.ErrorDialogOkOnClickListener
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_feedback.*
import org.koin.android.ext.android.inject
import app.state.ActionState
import app.usecase.FeedbackInteractor.FeedbackIntent
import io.reactivex.Observable

class FeedbackActivity : BaseActivity<ActionState, FeedbackViewModel, FeedbackPresenter>(), FeedbackViewModel {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Resolved lazily by Koin on first access, which happens when the base class calls
     * createPresenter.
     */
    private val presenter: FeedbackPresenter by inject()
    override fun createPresenter(): FeedbackPresenter {
        return presenter
    }

    /**
     * A PublishSubject delivers only to subscribers present when it emits, so a tap counts only
     * once the presenter has bound to feedbackIntent.
     */
    private val intentSubject = PublishSubject.create<FeedbackIntent>()
    override fun feedbackIntent(): Observable<FeedbackIntent> {
        return intentSubject
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be inflated before populateForm and setupListeners, because both reach
        // the synthetic view properties from activity_feedback.
        setContentView(R.layout.activity_feedback)

        populateForm()
        setupListeners()
    }

    private fun setupListeners() {
        sendButton.setOnClickListener {
            // The checks run in order and stop at the first failure, so only one dialog and one
            // log event are produced per tap.
            if (emailField.text.toString() == "") {
                errorDialog.show(this, getString(R.string.send_email_failed), getString(R.string.email_field_cannot_be_empty))
                loader.logEvent("SEND DRO FEEDBACK", "2", getString(R.string.email_field_cannot_be_empty))
                return@setOnClickListener
            }
            // When there is no driver, the field is prefilled with "INVALID DRIVER". That text
            // fails this pattern, so the user must type a real address before anything is sent.
            if (!Patterns.EMAIL_ADDRESS.matcher(emailField.text.toString()).matches()) {
                errorDialog.show(this, getString(R.string.send_email_failed), getString(R.string.email_field_invalid))
                loader.logEvent("SEND DRO FEEDBACK", "2", getString(R.string.email_field_invalid))
                return@setOnClickListener
            }
            // A subject made only of whitespace, such as "   ", is rejected along with an empty
            // one. The message check below follows the same rule.
            if (subjectField.text.toString().isNullOrBlank()) {
                errorDialog.show(this, getString(R.string.send_email_failed), getString(R.string.subject_field_cannot_be_empty))
                loader.logEvent("SEND DRO FEEDBACK", "2", getString(R.string.subject_field_cannot_be_empty))
                return@setOnClickListener
            }
            if (messageField.text.toString().isNullOrBlank()) {
                errorDialog.show(this, getString(R.string.send_email_failed), getString(R.string.message_field_cannot_be_empty))
                loader.logEvent("SEND DRO FEEDBACK", "2", getString(R.string.message_field_cannot_be_empty))
                return@setOnClickListener
            }
            // The arguments are passed as message, subject, email, matching the order of
            // sendFeedback's parameters.
            sendFeedback(messageField.text.toString(), subjectField.text.toString(), emailField.text.toString())
        }
    }

    /**
     * Called with each state the presenter emits. The Notice, Error and Failure branches dismiss
     * the progress display before showing their dialog.
     */
    override fun render(viewState: ActionState) {
        when (viewState) {
            is ActionState.Idle -> showProgress()
            is ActionState.Notice -> showSuccess()
            is ActionState.Error -> showSendFailure(viewState)
            is ActionState.Loading -> showNetworkErrorDialog()
            is ActionState.Failure -> showErrorState(viewState)
        }
    }

    private fun showErrorState(failure: ActionState.Failure) {
        dismissProgress()
        errorDialog.show(this, resources.getString(R.string.oops), failure.throwable.localizedMessage)
    }

    private fun showSendFailure(error: ActionState.Error) {
        dismissProgress()
        errorDialog.show(this, getString(R.string.send_email_failed), error.message)
        loader.logEvent("SEND DRO FEEDBACK", "2", "FAILED")
    }

    private fun showSuccess() {
        dismissProgress()
        errorDialog.show(this, getString(R.string.send_email_success), getString(R.string.feedback_sent_succefully))
        // The listener is attached after the dialog is shown. Tapping OK closes the screen and
        // then clears the listener, so later uses of the same errorDialog do not finish the
        // activity.
        errorDialog.setListener(object : ErrorDialogOkOnClickListener {
            override fun onClick() {
                finish()
                errorDialog.setListener(null)
            }
        })
        loader.logEvent("SEND DRO FEEDBACK", "1", "SUCCESS")
    }

    private fun sendFeedback(message: String, subject: String, email: String) {
        // The nric field is always "-". With a null driver or vehicle, the name, mobile number and
        // vehicle id are sent as null.
        val request = FeedbackRequest(
            name = driver?.name,
            nric = "-",
            mobile_no = driver?.mobileNo,
            email = email,
            subject = subject,
            feedback = message,
            vehicle_id = vehicle?.id,
            access_token = accessToken
        )
        // This emission is the only way a submission reaches the presenter; the result comes back
        // through render.
        intentSubject.onNext(FeedbackIntent(request))
    }

    private fun populateForm() {
        loader.logEvent("DRO FEEDBACK", "1", "")

        titleText.text = getString(R.string.dro_feedback)
        sendButton.visibility = View.VISIBLE
        sendButton.text = getString(R.string.send)
        // A missing driver or vehicle shows a fallback text instead of leaving the header empty.
        fromText.text = getString(R.string.from_name_vehicle_id, driver?.name ?: "INVALID DRIVER", vehicle?.id ?: "INVALID VEHICLE")
        mobileText.text = getString(R.string.mobile_template, driver?.mobileNo ?: "INVALID DRIVER")
        emailField.setText(driver?.email ?: "INVALID DRIVER")
    }
}
