/*
 * First report step contract: the view emits connection test intents, and render is handed the
 * resulting CounterState.
 */
package com.ralrivio.valdenia.v2.app.features.report.step_one;

import app.state.CounterState;

import app.usecase.InboxInteractor;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

public interface ReportStepOneViewModel extends MvpView {

    Observable<InboxInteractor.TestConnectionIntent> testConnectionIntent();

    void render(CounterState viewState);
}
