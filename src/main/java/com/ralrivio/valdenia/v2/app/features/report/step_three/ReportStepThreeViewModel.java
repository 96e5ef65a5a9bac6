package com.ralrivio.valdenia.v2.app.features.report.step_three;

import app.state.ScalarState;

import usecase.ReportSummaryUseCase;

import v5.b_2;

import y5.g_2;

/**
 * Report step three: requests the report summary and renders it as ScalarState.
 */
public interface ReportStepThreeViewModel extends b_2 {

    g_2<ReportSummaryUseCase.SummaryIntent> summaryIntent();

    void render(ScalarState state);
}
