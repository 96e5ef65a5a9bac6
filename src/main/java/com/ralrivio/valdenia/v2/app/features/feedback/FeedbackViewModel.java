package com.ralrivio.valdenia.v2.app.features.feedback;

import app.state.ActionState;

import app.usecase.FeedbackInteractor;

import v5.b_2;

import y5.g_2;

/**
 * Feedback screen contract: supplies feedback intents and renders the resulting ActionState.
 */
public interface FeedbackViewModel extends b_2 {

    g_2<FeedbackInteractor.FeedbackIntent> feedbackIntent();

    void render(ActionState state);
}
