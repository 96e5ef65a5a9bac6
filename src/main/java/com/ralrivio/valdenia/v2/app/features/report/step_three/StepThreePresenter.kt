/*
 * Drives the third report step's view state, with the UnreadMessageCountUseCase as the only source
 * of states. MviBasePresenter calls bindIntents once, when a view first attaches.
 */
package com.ralrivio.valdenia.v2.app.features.report.step_three

import app.state.ScalarState
import app.usecase.UnreadMessageCountUseCase
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter

/**
 * Connects the view's testConnectionIntent stream to the interactor and sends each resulting state
 * to render.
 */
class StepThreePresenter(
    private val interactor: UnreadMessageCountUseCase
) : MviBasePresenter<ReportStepThreeViewModel, ScalarState>() {

    /**
     * Calls the use case through its invoke operator, returning the stream of states for one
     * intent.
     */
    private fun executeTestConnection(intent: UnreadMessageCountUseCase.TestConnectionIntent) =
        interactor(intent)

    override fun bindIntents() {
        subscribeViewState(
            intent(ReportStepThreeViewModel::testConnectionIntent)
                .flatMap {
                    executeTestConnection(it)
                }, ReportStepThreeViewModel::render
        )
    }
}
