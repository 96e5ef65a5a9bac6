/*
 * Collects an email address as the third step of a problem report, checks it, and opens
 * StepFourActivity with that email and the ReportType passed in by the previous step. launch
 * starts this screen for a result with request code 21112 and stores the type under the
 * "report_type" extra, which onSubmitClicked reads back later. When a later step returns
 * RESULT_OK, this screen sets RESULT_OK itself and finishes, so step two receives it on 21112.
 * View states from the presenter arrive through render.
 */
package com.ralrivio.valdenia.v2.app.features.report.step_three

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.report.step_four.StepFourActivity
import app.state.ScalarState
import app.usecase.UnreadMessageCountUseCase
import com.ralrivio.valdenia.v2.data.model.taxi_log.enums.ReportType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_step_three.*
import org.koin.android.ext.android.inject

class StepThreeActivity : BaseActivity<ScalarState, ReportStepThreeViewModel, StepThreePresenter>(), ReportStepThreeViewModel {
    companion object {
        fun launch(activity: Activity, reportType: ReportType) {
            activity.startActivityForResult(Intent(activity, StepThreeActivity::class.java).apply {
                // The key must match the one read in onSubmitClicked, because a missing extra
                // there makes the cast to ReportType throw.
                putExtra("report_type", reportType)
            }, 21112)
        }
    }

    /**
     * Koin resolves this lazily on first access, and createPresenter hands this same instance to
     * the base class.
     */
    val presenter by inject<StepThreePresenter>()
    /**
     * This is the backing subject for testConnectionIntent, and the presenter subscribes to it
     * through the getter.
     */
    private val intentSubject = PublishSubject.create<UnreadMessageCountUseCase.TestConnectionIntent>()
    override val testConnectionIntent: Observable<UnreadMessageCountUseCase.TestConnectionIntent>
        get() = intentSubject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_three)

        setTitleText()
        bindSubmitClick()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from a later step logs the step view again.
        loader.logEvent("REPORT PROBLEM STEP 3", "1", "")
    }

    private fun bindSubmitClick() {
        btn_submit.setOnClickListener {
            onSubmitClicked(it, this)
        }
    }

    private fun setTitleText() {
        tv_detail_name.text = getString(R.string.phone_problem)
    }

    override fun render(viewState: ScalarState) {
        when (viewState) {
            is ScalarState.Idle -> showProgress()
            is ScalarState.Loading -> {
                showNetworkErrorDialog()
            }
            is ScalarState.Failure -> showError(viewState)
            is ScalarState.Error -> showError(viewState.message)
            is ScalarState.Value -> onResultHandled(viewState.value)
        }
    }

    override fun createPresenter(): StepThreePresenter {
        return presenter
    }

    /**
     * The value itself is ignored, and a result only ends the progress indicator.
     */
    private fun onResultHandled(value: Int) {
        dismissProgress()
    }

    private fun showError(viewState: ScalarState.Failure) {
        dismissProgress()
        errorDialog.show(this@StepThreeActivity, resources.getString(R.string.oops), viewState.throwable.localizedMessage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 21113 is the request code used when the next report step was started
        if (requestCode == 21113 && resultCode == RESULT_OK) {
            // Reports success to whichever activity started this one, then closes this step so the
            // report flow unwinds.
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun onSubmitClicked(view: View, activity: Activity) {
        // Empty input is rejected first with its own message. A field holding only spaces is not
        // equal to "" and falls through to the pattern check below, which rejects it.
        if (text_input_phone_report.text.toString() == "") {
            errorDialog.show(activity, getString(R.string.information), "Please enter your email to continue.")
            loader.logEvent("REPORT PROBLEM STEP 3, ENTER EMAIL", "2", "EMPTY EMAIL")
        } else {
            if (!Patterns.EMAIL_ADDRESS.matcher(text_input_phone_report.text.toString()).matches()) {
                errorDialog.show(activity, getString(R.string.information), "Your email is not valid, please try again.")
                loader.logEvent("REPORT PROBLEM STEP 3, ENTER EMAIL", "2", "INVALID EMAIL: ${text_input_phone_report.text}")
            } else {
                // Logs "1" here, where the two rejected branches above log "2".
                loader.logEvent("REPORT PROBLEM STEP 3, ENTER EMAIL", "1", "${text_input_phone_report.text}")
                // The report type comes back from the launching intent, and the text is passed on
                // as typed, without trimming.
                StepFourActivity.start(activity,
                        intent.getSerializableExtra("report_type") as ReportType, text_input_phone_report.text.toString())
            }
        }
    }
}
