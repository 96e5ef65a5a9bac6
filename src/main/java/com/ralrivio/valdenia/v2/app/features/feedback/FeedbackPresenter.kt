package com.ralrivio.valdenia.v2.app.features.feedback

import app.state.ActionState
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.usecase.FeedbackInteractor

class FeedbackPresenter constructor(private val interactor: FeedbackInteractor) : MviBasePresenter<FeedbackViewModel, ActionState>() {

    /**
     * Each FeedbackIntent from getFeedbackState goes through mapIntent, and the resulting states
     * end in submitFeedback.
     */
    override fun bindIntents() {
        val feedbackSubmitIntent = intent(FeedbackViewModel::getFeedbackState)
                .flatMap(this@FeedbackPresenter::mapIntent)

        subscribeViewState(feedbackSubmitIntent, FeedbackViewModel::submitFeedback)
    }

    private fun mapIntent(feedbackIntent: FeedbackInteractor.FeedbackIntent) = interactor.submit(feedbackIntent)
}
