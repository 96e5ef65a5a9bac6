package com.ralrivio.valdenia.v2.app.features.report.step_three

import app.state.ScalarState
import app.usecase.UnreadMessageCountUseCase
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

/**
 * Report step three: requests the unread count and renders it as ScalarState.
 */
interface ReportStepThreeViewModel : MvpView {

    val testConnectionIntent: Observable<UnreadMessageCountUseCase.TestConnectionIntent>

    fun render(viewState: ScalarState)
}
