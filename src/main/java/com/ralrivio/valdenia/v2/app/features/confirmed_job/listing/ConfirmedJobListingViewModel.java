package com.ralrivio.valdenia.v2.app.features.confirmed_job.listing;

import state.ConfirmedJobListState;

import app.usecase.ConfirmedJobListUseCase;

import v5.b_2;

import y5.g_2;

/**
 * Confirmed job list screen contract: supplies list intents and renders each
 * ConfirmedJobListState.
 */
public interface ConfirmedJobListingViewModel extends b_2 {

    g_2<ConfirmedJobListUseCase.ConfirmedJobListIntent> confirmedJobListIntent();

    void render(ConfirmedJobListState state);
}
