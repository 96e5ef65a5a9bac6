/*
 * Second step of a problem report, where the user picks one of three boxes, each mapped to a
 * ReportType, and submit opens StepThreeActivity with that type. selectedType holds the choice,
 * and every box click overwrites it and redraws all three radio images, so exactly one shows as on
 * after the first pick. launch starts this screen for a result with request code 21111. When step
 * three returns RESULT_OK, this screen sets RESULT_OK and finishes, passing success on to its own
 * caller.
 */
package com.ralrivio.valdenia.v2.app.features.report.step_two

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.report.step_three.StepThreeActivity
import app.state.ScalarState
import app.usecase.UnreadMessageCountUseCase
import com.ralrivio.valdenia.v2.data.model.taxi_log.enums.ReportType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_step_two.*
import org.koin.android.ext.android.inject

class StepTwoActivity : BaseActivity<ScalarState, ReportStepTwoViewModel, StepTwoPresenter>(), ReportStepTwoViewModel {
    companion object {
        fun launch(context: Activity) {
            context.startActivityForResult(Intent(context, StepTwoActivity::class.java), 21111)
        }
    }

    /**
     * This stays null until a box is clicked, and submit refuses to continue while it is null.
     */
    private var selectedType: ReportType? = null

    /**
     * Koin resolves this lazily, and createPresenter returns this same instance to the base class.
     */
    val presenter by inject<StepTwoPresenter>()
    /**
     * This is the backing subject exposed as testConnectionIntent for the presenter to subscribe
     * to.
     */
    private val intentSubject = PublishSubject.create<UnreadMessageCountUseCase.TestConnectionIntent>()
    override val testConnectionIntent: Observable<UnreadMessageCountUseCase.TestConnectionIntent>
        get() = intentSubject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_two)

        setTitleText()
        bindBoxClicks()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including when step three returns without success.
        loader.logEvent("REPORT PROBLEM STEP 2", "1", "")
    }

    /**
     * Each box row only sets its own ReportType, and only btn_submit leaves the screen.
     */
    private fun bindBoxClicks() {
        btn_submit.setOnClickListener {
            onSubmitClicked(it, this)
        }
        ln_confirmed_job.setOnClickListener {
            onConfirmedJobSelected(it, this)
        }
        ln_job_postings.setOnClickListener {
            onJobPostingsSelected(it, this)
        }
        ln_messages.setOnClickListener {
            onMessagesSelected(it, this)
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

    override fun createPresenter(): StepTwoPresenter {
        return presenter
    }

    /**
     * The value is ignored, and a result only hides the progress indicator.
     */
    private fun onResultHandled(value: Int) {
        dismissProgress()
    }

    private fun showError(viewState: ScalarState.Failure) {
        dismissProgress()
        // Shows the throwable's localized message under the oops title.
        errorDialog.show(this@StepTwoActivity, resources.getString(R.string.oops), viewState.throwable.localizedMessage)
    }

    /**
     * Each image is recomputed from selectedType rather than toggled, so the previous choice turns
     * off. For example, clicking messages after confirmed job switches CONFIRMED_JOB off and
     * MESSAGES on, and with null all three show off.
     */
    private fun updateRadioButtons() {
        iv_confirmed_job_radio.setImageResource(if (selectedType == ReportType.CONFIRMED_JOB) R.drawable.button_radio_on else R.drawable.button_radio_off)
        iv_job_postings_radio.setImageResource(if (selectedType == ReportType.JOB_POSTINGS) R.drawable.button_radio_on else R.drawable.button_radio_off)
        iv_messages_radio.setImageResource(if (selectedType == ReportType.MESSAGES) R.drawable.button_radio_on else R.drawable.button_radio_off)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 21112 is the request code used by StepThreeActivity.launch
        if (requestCode == 21112 && resultCode == RESULT_OK) {
            // Forwards success to this screen's caller and closes, so a finished report unwinds
            // step three and step two together.
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun onSubmitClicked(view: View, activity: Activity) {
        // The null branch shows a prompt and logs "2". Any chosen type logs its type string with
        // "1" and moves on.
        when (selectedType) {
            null -> {
                errorDialog.show(activity, getString(R.string.information), "Please choose one of the box to continue.")
                loader.logEvent("REPORT PROBLEM STEP 2, BOX PROBLEM SELECTED", "2", "NO BOX SELECTED")
            }
            else -> {
                // The !! calls rely on the null branch above, because selectedType is a mutable
                // property and Kotlin will not smart-cast it.
                loader.logEvent("REPORT PROBLEM STEP 2, BOX PROBLEM SELECTED", "1", selectedType!!.type)
                // StepThreeActivity stores this type under "report_type", and its submit reads it
                // back from there.
                StepThreeActivity.launch(activity, selectedType!!)
            }
        }
    }

    private fun onConfirmedJobSelected(view: View, activity: Activity) {
        // Reassigning and redrawing on every click means clicking the same box twice leaves the
        // state unchanged.
        selectedType = ReportType.CONFIRMED_JOB
        updateRadioButtons()
    }

    private fun onJobPostingsSelected(view: View, activity: Activity) {
        selectedType = ReportType.JOB_POSTINGS
        updateRadioButtons()
    }

    private fun onMessagesSelected(view: View, activity: Activity) {
        selectedType = ReportType.MESSAGES
        updateRadioButtons()
    }
}
