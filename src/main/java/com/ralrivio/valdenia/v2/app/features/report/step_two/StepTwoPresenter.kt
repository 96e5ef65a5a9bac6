package com.ralrivio.valdenia.v2.app.features.report.step_two

import com.ralrivio.valdenia.v2.app.state.DetailsState
import com.ralrivio.valdenia.v2.app.usecase.StepTwoInteractor
import mvi.BaseViewModel

/**
 * Connects the view's detailsState stream to the interactor and sends each resulting state to
 * dispatchAction.
 */
class StepTwoPresenter(
    private val interactor: StepTwoInteractor
) : BaseViewModel<ReportStepTwoViewModel, DetailsState>() {

    private fun executeTestConnection(intent: StepTwoInteractor.TestConnectionIntent) =
        interactor(intent)

    override fun bind() {
        subscribe(
            observeState(ReportStepTwoViewModel::detailsState)
                .flatMapSingle {
                    executeTestConnection(it)
                }, ReportStepTwoViewModel::dispatchAction
        )
    }
}
