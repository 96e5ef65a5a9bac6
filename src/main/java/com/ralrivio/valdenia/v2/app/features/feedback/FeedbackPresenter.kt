/*
 * Connects the feedback screen's submit intents to FeedbackInteractor and delivers every resulting
 * ActionState to the view.
 */
package com.ralrivio.valdenia.v2.app.features.feedback

import app.state.ActionState
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.usecase.FeedbackInteractor

class FeedbackPresenter constructor(private val interactor: FeedbackInteractor) : MviBasePresenter<FeedbackViewModel, ActionState>() {

    /**
     * Each FeedbackIntent from feedbackIntent goes through mapIntent, and the resulting states
     * end in render.
     */
    override fun bindIntents() {
        // Because of flatMap, a new submission does not cancel an earlier one, so states from
        // overlapping submissions can interleave.
        val feedbackSubmitIntent = intent(FeedbackViewModel::feedbackIntent)
                .flatMap(this@FeedbackPresenter::mapIntent)

        subscribeViewState(feedbackSubmitIntent, FeedbackViewModel::render)
    }

    private fun mapIntent(feedbackIntent: FeedbackInteractor.FeedbackIntent) = interactor.submit(feedbackIntent)
}
