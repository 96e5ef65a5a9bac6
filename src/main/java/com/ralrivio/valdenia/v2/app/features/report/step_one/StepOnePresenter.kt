package com.ralrivio.valdenia.v2.app.features.report.step_one

import app.state.CounterState
import u5.c_2
import usecase.StepOneInteractor

class StepOnePresenter(private val interactor: StepOneInteractor) :
    c_2<ReportStepOneViewModel, CounterState>() {
    // Sends each test-connection intent of the view to the interactor and renders the resulting states.
    override fun f() {
        // The connection test is an unread-count request; a Count state means it succeeded.
        j(
            h(ReportStepOneViewModel::optionsState).h { intent ->
                interactor.getUnreadCount(intent)
            }, ReportStepOneViewModel::dispatchAction
        )
    }
}
