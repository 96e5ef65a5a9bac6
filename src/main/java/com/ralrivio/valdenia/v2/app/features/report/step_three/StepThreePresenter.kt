package com.ralrivio.valdenia.v2.app.features.report.step_three

import app.state.ScalarState
import com.ralrivio.valdenia.v2.app.usecase.StepThreeInteractor
import mvi.BaseViewModel

/**
 * Connects the view's summaryState stream to the interactor and sends each resulting state to
 * dispatchAction.
 */
class StepThreePresenter(
    private val interactor: StepThreeInteractor
) : BaseViewModel<ReportStepThreeViewModel, ScalarState>() {

    private fun executeTestConnection(intent: StepThreeInteractor.TestConnectionIntent) =
        interactor(intent)

    override fun bind() {
        subscribe(
            observeState(ReportStepThreeViewModel::summaryState)
                .flatMapSingle {
                    executeTestConnection(it)
                }, ReportStepThreeViewModel::dispatchAction
        )
    }
}
