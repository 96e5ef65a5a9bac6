/*
 * Provides the same wiring as the third step's presenter, typed on ReportStepTwoViewModel and
 * ScalarState. The view must expose testConnectionIntent and implement render, and
 * MviBasePresenter calls bindIntents once on the first attach.
 */
package com.ralrivio.valdenia.v2.app.features.report.step_two

import app.state.ScalarState
import app.usecase.UnreadMessageCountUseCase
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter

/**
 * Connects the view's testConnectionIntent stream to the interactor and sends each resulting state
 * to render.
 */
class StepTwoPresenter(
    private val interactor: UnreadMessageCountUseCase
) : MviBasePresenter<ReportStepTwoViewModel, ScalarState>() {

    /**
     * Invokes the use case as a function, producing the states for one intent.
     */
    private fun executeTestConnection(intent: UnreadMessageCountUseCase.TestConnectionIntent) =
        interactor(intent)

    override fun bindIntents() {
        subscribeViewState(
            intent(ReportStepTwoViewModel::testConnectionIntent)
                .flatMap {
                    executeTestConnection(it)
                }, ReportStepTwoViewModel::render
        )
    }
}
