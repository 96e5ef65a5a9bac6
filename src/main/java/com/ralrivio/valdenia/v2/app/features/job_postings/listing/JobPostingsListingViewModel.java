package com.ralrivio.valdenia.v2.app.features.job_postings.listing;

import app.state.JobFilterSearchState;

import app.usecase.JobUseCase;

import v5.b_2;

import y5.g_2;

/**
 * Job postings screen contract: bid, filter list and posting list intents share one
 * JobFilterSearchState render.
 */
public interface JobPostingsListingViewModel extends b_2 {

    g_2<JobUseCase.BidIntent> bidIntent();

    g_2<JobUseCase.FilterListIntent> filterListIntent();

    g_2<JobUseCase.PostingListIntent> postingListIntent();

    void render(JobFilterSearchState state);
}
