package com.ralrivio.valdenia.v2.app.features.report.step_four;

import app.state.FeatureState;

import app.usecase.TaxiLogUseCase;

import v5.b_2;

import y5.g_2;

/**
 * Report step four: supplies taxi log update intents and renders the FeatureState outcome.
 */
public interface ReportStepFourViewModel extends b_2 {

    g_2<TaxiLogUseCase.UpdateLogIntent> updateLogIntent();

    void render(FeatureState state);
}
