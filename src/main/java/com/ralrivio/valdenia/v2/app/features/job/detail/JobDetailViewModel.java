package com.ralrivio.valdenia.v2.app.features.job.detail;

import app.state.JobDetailState;

import app.usecase.JobInteractor;

import v5.b_2;

import y5.g_2;

/**
 * Job detail screen contract; jobFindIntent carries JobInteractor.ConfirmedJobListIntent, not a
 * find-specific type.
 */
public interface JobDetailViewModel extends b_2 {

    g_2<JobInteractor.JobDetailIntent> jobDetailIntent();

    g_2<JobInteractor.ConfirmedJobListIntent> jobFindIntent();

    g_2<JobInteractor.JobBidIntent> jobBidIntent();

    void render(JobDetailState state);
}
