package com.ralrivio.valdenia.v2.app.features.report.step_one

import app.state.CounterState
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.usecase.InboxInteractor

class StepOnePresenter(private val interactor: InboxInteractor) :
    MviBasePresenter<ReportStepOneViewModel, CounterState>() {
    // Sends each test-connection intent of the view to the interactor and renders the resulting states.
    override fun bindIntents() {
        // The connection test is an unread-count request; a Count state means it succeeded.
        subscribeViewState(
            intent(ReportStepOneViewModel::testConnectionIntent).flatMap { intent ->
                interactor.getUnreadCount(intent)
            }, ReportStepOneViewModel::render
        )
    }
}
