package com.ralrivio.valdenia.v2.app.features.job_filter.listing;

import app.state.JobFilterListState;

import app.usecase.JobFilterUseCase;

import v5.b_2;

import y5.g_2;

/**
 * Filter list screen contract: separate delete and list intents, with results rendered as
 * JobFilterListState.
 */
public interface JobFilterListingViewModel extends b_2 {

    g_2<JobFilterUseCase.JobFilterDeleteIntent> deleteIntent();

    g_2<JobFilterUseCase.JobFilterListIntent> jobCountIntent();

    void render(JobFilterListState state);
}
