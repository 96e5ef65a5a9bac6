package com.ralrivio.valdenia.v2.app.features.report.step_four

import app.state.FeatureState
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.usecase.TaxiLogUseCase

class StepFourPresenter(private val interactor: TaxiLogUseCase) :
    MviBasePresenter<ReportStepFourViewModel, FeatureState>() {

    // Sends each update-log intent of the view to the interactor and renders the resulting states.
    override fun bindIntents() {
        // Every resulting FeatureState goes to render, which has a branch for each case.
        subscribeViewState(
            intent(ReportStepFourViewModel::updateLogIntent).flatMap { intent -> interactor.updateLog(intent) },
            ReportStepFourViewModel::render
        )
    }

}
