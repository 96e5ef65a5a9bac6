package com.ralrivio.valdenia.v2.app.features.report.step_two;

import state.ReportDetailsState;

import app.usecase.UnreadMessageCountUseCase;

import v5.b_2;

import y5.g_2;

/**
 * Report step two: messageIntent carries the TestConnectionIntent type; results render as
 * ReportDetailsState.
 */
public interface ReportStepTwoViewModel extends b_2 {

    g_2<UnreadMessageCountUseCase.TestConnectionIntent> messageIntent();

    void render(ReportDetailsState state);
}
