package com.ralrivio.valdenia.v2.app.features.report.step_two

import app.state.ScalarState
import app.usecase.UnreadMessageCountUseCase
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

/**
 * Report step two: testConnectionIntent carries the TestConnectionIntent type; results render as
 * ScalarState.
 */
interface ReportStepTwoViewModel : MvpView {

    val testConnectionIntent: Observable<UnreadMessageCountUseCase.TestConnectionIntent>

    fun render(viewState: ScalarState)
}
