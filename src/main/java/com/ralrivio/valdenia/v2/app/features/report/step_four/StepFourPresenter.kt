package com.ralrivio.valdenia.v2.app.features.report.step_four

import app.state.FeatureState
import u5.c_2
import usecase.StepFourInteractor

class StepFourPresenter(private val interactor: StepFourInteractor) :
    c_2<ReportStepFourViewModel, FeatureState>() {

    // Sends each update-log intent of the view to the interactor and renders the resulting states.
    override fun f() {
        // Every resulting FeatureState goes to submitReport, which has a branch for each case.
        j(
            h(ReportStepFourViewModel::reportState).h { intent -> interactor.updateLog(intent) },
            ReportStepFourViewModel::submitReport
        )
    }

}
