/*
 * Fourth report step contract: the view emits log update intents and render receives the resulting
 * FeatureState.
 */
package com.ralrivio.valdenia.v2.app.features.report.step_four;

import app.state.FeatureState;

import app.usecase.TaxiLogUseCase;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

public interface ReportStepFourViewModel extends MvpView {

    Observable<TaxiLogUseCase.UpdateLogIntent> updateLogIntent();

    void render(FeatureState viewState);
}
