package com.ralrivio.valdenia.v2.app.features.feedback

import app.state.ActionState
import u5.c_2
import app.usecase.FeedbackInteractor

class FeedbackPresenter constructor(private val interactor: FeedbackInteractor) : c_2<FeedbackViewModel, ActionState>() {

    /**
     * Each FeedbackIntent from getFeedbackState goes through mapIntent, and the resulting states
     * end in submitFeedback.
     */
    override fun f() {
        val feedbackSubmitIntent = h(FeedbackViewModel::getFeedbackState)
                .h(this@FeedbackPresenter::mapIntent)

        j(feedbackSubmitIntent, FeedbackViewModel::submitFeedback)
    }

    private fun mapIntent(feedbackIntent: FeedbackInteractor.FeedbackIntent) = interactor.submit(feedbackIntent)
}
