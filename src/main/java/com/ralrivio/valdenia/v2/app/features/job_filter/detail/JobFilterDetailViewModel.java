package com.ralrivio.valdenia.v2.app.features.job_filter.detail;

import app.state.JobFilterState;

import app.usecase.JobFilterInteractor;

import v5.b_2;

import y5.g_2;

/**
 * Filter detail screen contract: one intent source per action (activate, create, delete,
 * deactivate, details, update), all rendered through JobFilterState.
 */
public interface JobFilterDetailViewModel extends b_2 {

    g_2<JobFilterInteractor.ActivateIntent> jobActivateIntent();

    g_2<JobFilterInteractor.CreateIntent> jobCreateIntent();

    g_2<JobFilterInteractor.DeleteIntent> jobDeleteIntent();

    g_2<JobFilterInteractor.DeactivateIntent> jobDeactivateIntent();

    g_2<JobFilterInteractor.DetailsIntent> detailsIntent();

    g_2<JobFilterInteractor.UpdateIntent> updateIntent();

    void render(JobFilterState state);
}
