/*
 * Screen contract: the view emits feedback intents through an Observable and receives each
 * resulting ActionState through render.
 */
package com.ralrivio.valdenia.v2.app.features.feedback;

import app.state.ActionState;

import app.usecase.FeedbackInteractor;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

public interface FeedbackViewModel extends MvpView {

    Observable<FeedbackInteractor.FeedbackIntent> feedbackIntent();

    void render(ActionState viewState);
}
