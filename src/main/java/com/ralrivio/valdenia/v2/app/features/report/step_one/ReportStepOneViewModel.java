package com.ralrivio.valdenia.v2.app.features.report.step_one;

import app.state.CounterState;

import app.usecase.InboxInteractor;

import v5.b_2;

import y5.g_2;

/**
 * Report step one: supplies a connection test intent and renders each CounterState.
 */
public interface ReportStepOneViewModel extends b_2 {

    g_2<InboxInteractor.TestConnectionIntent> testConnectionIntent();

    void render(CounterState state);
}
