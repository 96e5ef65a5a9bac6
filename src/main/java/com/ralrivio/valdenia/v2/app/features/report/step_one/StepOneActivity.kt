/*
 * Offers a connection test and a way on to the next report step. A tap on the test button pushes a
 * TestConnectionIntent carrying the access token into a subject, which the presenter reads through
 * testConnectionIntent. The presenter asks the interactor for the unread count and sends each
 * resulting state to render. A returned count shows a success dialog, while other non-idle states
 * are logged as failures and handled as errors; the screen also closes itself when a later step
 * reports RESULT_OK.
 */
package com.ralrivio.valdenia.v2.app.features.report.step_one

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.report.step_two.StepTwoActivity
import com.ralrivio.valdenia.v2.data.model.auth.AccessTokenRequest
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_step_one.*
import org.koin.android.ext.android.inject
import app.state.CounterState
import app.usecase.InboxInteractor.TestConnectionIntent

class StepOneActivity : BaseActivity<CounterState, ReportStepOneViewModel, StepOnePresenter>(),
    ReportStepOneViewModel {

    val presenter: StepOnePresenter by inject()

    /**
     * A PublishSubject keeps no past values, so each tap produces exactly one intent when it
     * happens.
     */
    private val testConnectionIntents = PublishSubject.create<TestConnectionIntent>()

    override fun createPresenter(): StepOnePresenter {
        return presenter
    }

    private fun showError(failure: CounterState.Failure) {
        dismissProgress()
        errorDialog.show(
            this,
            resources.getString(R.string.oops),
            failure.throwable.localizedMessage
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step_one)
        setupViews()
        setupListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result under request code 21111 with RESULT_OK closes this screen as well; any
        // other code or a cancelled result keeps it open.
        if (requestCode == 21111 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        loader.logEvent("REPORT PROBLEM STEP 1", "1", "")
    }

    private fun setupListeners() {
        testConnection.setOnClickListener {
            sendTestConnection()
        }
        help.setOnClickListener {
            StepTwoActivity.launch(this)
        }
    }

    private fun sendTestConnection() {
        // The access token must be set before a tap, because the non-null assertion throws if it
        // is null.
        testConnectionIntents.onNext(TestConnectionIntent(AccessTokenRequest(accessToken!!)))
    }

    override fun testConnectionIntent(): Observable<TestConnectionIntent> {
        return testConnectionIntents
    }

    override fun render(viewState: CounterState) {
        // Any state but Idle and Count, that is Error, Loading and Failure, is logged as a failed
        // connection check before its handler runs.
        if (viewState != CounterState.Idle && viewState !is CounterState.Count)
            loader.logEvent("REPORT PROBLEM STEP 1, CHECK CONNECTION", "2", "FAILED")
        // Idle shows the progress indicator and Loading shows the network error dialog; a Count
        // goes to the success path.
        when (viewState) {
            is CounterState.Idle -> showProgress()
            is CounterState.Error -> showError(viewState.message)
            is CounterState.Loading -> showNetworkErrorDialog()
            is CounterState.Failure -> showError(viewState)
            is CounterState.Count -> showConnectionSuccess(viewState.count)
        }
    }

    private fun showConnectionSuccess(count: Int) {
        dismissProgress()
        // The success message reuses errorDialog, only with the information title instead of the
        // error title.
        errorDialog.show(
            this,
            getString(R.string.information),
            getString(R.string.connection_success)
        )
        loader.logEvent("REPORT PROBLEM STEP 1, CHECK CONNECTION", "1", "SUCCESS")
    }

    private fun setupViews() {
        toolbarTitle.text = getString(R.string.phone_problem)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    StepOneActivity::class.java
                )
            )
        }

    }
}
