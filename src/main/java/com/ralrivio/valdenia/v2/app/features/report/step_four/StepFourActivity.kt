/*
 * Collects a typed problem description on the last report screen and turns it into an update-log
 * request. A tap on the send button checks the text, then pushes an UpdateLogIntent into a subject
 * that the presenter reads through updateLogIntent. The presenter passes each intent to the
 * interactor and feeds the resulting states back into render, which picks the progress, error or
 * success handling. On success a dialog appears whose OK button returns RESULT_OK to the caller
 * and closes the screen, and events are written through loader along the way.
 */
package com.ralrivio.valdenia.v2.app.features.report.step_four

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.data.model.taxi_log.TaxiLogRequest
import com.ralrivio.valdenia.v2.data.model.taxi_log.enums.ReportType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_step_four.*
import org.koin.android.ext.android.inject
import timber.log.Timber
import app.state.FeatureState
import app.usecase.TaxiLogUseCase.UpdateLogIntent

/**
 * Last report step: takes the typed problem and emits it as an update-log intent, which the
 * presenter sends on and answers through render.
 */
class StepFourActivity : BaseActivity<FeatureState, ReportStepFourViewModel, StepFourPresenter>(),
    ReportStepFourViewModel {

    /**
     * Created once in onCreate and reused for the success message, so a later send changes its
     * title, message and button rather than building a new dialog.
     */
    private var alertDialog: AlertDialog? = null

    private val presenter: StepFourPresenter by inject()

    /**
     * A PublishSubject keeps no past values, so each accepted tap emits exactly one intent at the
     * moment it happens.
     */
    private val updateLogIntents = PublishSubject.create<UpdateLogIntent>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_four)
        alertDialog = AlertDialog.Builder(this@StepFourActivity).create()
        setupViews()
        setupListeners()
    }

    override fun onPause() {
        // Cancels the dialog when the screen leaves the foreground, so it is not left showing over
        // a paused activity.
        alertDialog?.cancel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        loader.logEvent("REPORT PROBLEM STEP 4", "1", "")
    }

    private fun setupListeners() {
        rightexitBtn.setOnClickListener {
            // Only an exactly empty text is rejected; a text made only of spaces passes and is
            // sent.
            if (problemEt.text.toString() == "") {
                errorDialog.show(
                    this,
                    getString(R.string.information),
                    getString(R.string.describe_your_problem)
                )
                loader.logEvent("REPORT PROBLEM STEP 4, PROBLEM", "2", "PROBLEM IS EMPTY")
            } else {
                sendReportLog()
            }
        }
    }

    private fun sendReportLog() {
        loader.logEvent("REPORT PROBLEM STEP 4, PROBLEM", "1", problemEt.text.toString())
        Timber.d("Action Log : %s", loader.getActionLogs())
        val reportType = intent.getSerializableExtra("report_type") as ReportType
        // For example, a type of "A" and a problem of "no signal" give "PAGE: A\n\nPROBLEMS:\n no
        // signal", with a space before the problem text.
        val info = "PAGE: ${reportType.type}\n\nPROBLEMS:\n ${problemEt.text}"
        // The request bundles the token, vehicle id, driver name, composed text, email extra and
        // the whole action log at this moment, which already includes the event logged above.
        updateLogIntents.onNext(
            UpdateLogIntent(
                TaxiLogRequest(
                    accessToken = accessToken, vehicleId = vehicle?.id, driverName = driver?.name,
                    problem = info, email = intent.getStringExtra("email"), log = loader.getActionLogs()
                )
            )
        )
    }

    override fun createPresenter(): StepFourPresenter {
        return presenter
    }

    override fun render(viewState: FeatureState) {
        // Every state other than Idle and Notice, that is Error, Loading and Failure, is logged as
        // a failed send before its handler runs.
        if (viewState != FeatureState.Idle && viewState !is FeatureState.Notice)
            loader.logEvent("REPORT PROBLEM STEP 4", "2", "SEND LOG FAILED")
        // Idle shows the progress indicator and Loading shows the network error dialog, while
        // Failure shows the localized message of its throwable.
        when (viewState) {
            is FeatureState.Idle -> showProgress()
            is FeatureState.Error -> showError(viewState.message)
            is FeatureState.Loading -> showNetworkErrorDialog()
            is FeatureState.Failure -> showError(viewState)
            is FeatureState.Notice -> onSendSuccess(viewState)
        }
    }

    override fun updateLogIntent(): Observable<UpdateLogIntent> {
        return updateLogIntents
    }

    private fun showError(failure: FeatureState.Failure) {
        dismissProgress()
        errorDialog.show(
            this,
            resources.getString(R.string.oops),
            failure.throwable.localizedMessage
        )
    }

    private fun onSendSuccess(success: FeatureState.Notice) {
        dismissProgress()
        // Logs are cleared before the success event is written, so the action log starts again
        // holding only that event.
        loader.clearLogs()
        loader.logEvent("REPORT PROBLEM STEP 4", "1", "SEND LOG SUCCESS")

        alertDialog?.setTitle(getString(R.string.information))
        alertDialog?.setMessage(getString(R.string.report_has_been_sent_successfully))
        // Pressing OK sets RESULT_OK before finish, so the caller started through start sees that
        // result in onActivityResult.
        alertDialog?.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getString(R.string.ok),
            DialogInterface.OnClickListener { dialog, which ->
                setResult(Activity.RESULT_OK)
                finish()
            })
        alertDialog?.show()
    }

    private fun setupViews() {
        toolbarTitle.text = getString(R.string.phone_problem)
        rightexitBtn.visibility = View.VISIBLE
        rightexitBtn.text = getString(R.string.send)
        rightexitBtn.setTextColor(Color.WHITE)
    }

    companion object {
        fun start(activity: Activity, reportType: ReportType, email: String) {
            val intent = Intent(activity, StepFourActivity::class.java)
            intent.putExtra("report_type", reportType)
            intent.putExtra("email", email)
            // The caller receives the result under request code 21113.
            activity.startActivityForResult(intent, 21113)
        }

    }

}
