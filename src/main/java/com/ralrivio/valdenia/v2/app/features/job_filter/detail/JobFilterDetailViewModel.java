/*
 * Screen contract for viewing and editing one job filter. The view exposes separate Observable
 * streams for the activate, create, delete, deactivate, details and update requests.
 */
package com.ralrivio.valdenia.v2.app.features.job_filter.detail;

import app.state.JobFilterState;

import app.usecase.JobFilterInteractor;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

public interface JobFilterDetailViewModel extends MvpView {

    Observable<JobFilterInteractor.JobFilterActivateIntent> jobActivateIntent();

    Observable<JobFilterInteractor.JobFilterCreateIntent> jobCreateIntent();

    Observable<JobFilterInteractor.JobFilterDeleteIntent> jobDeleteIntent();

    Observable<JobFilterInteractor.JobFilterDeactivateIntent> jobDeactivateIntent();

    Observable<JobFilterInteractor.JobFilterDetailsIntent> detailsIntent();

    Observable<JobFilterInteractor.JobFilterUpdateIntent> updateIntent();

    /**
     * Receives one JobFilterState covering the result of whichever request stream fired.
     */
    void render(JobFilterState viewState);
}
