package com.ralrivio.valdenia.v2.app.features.job_filter.detail;

import app.state.JobFilterState;

import app.usecase.JobFilterInteractor;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

/**
 * Filter detail screen contract: one intent source per action (activate, create, delete,
 * deactivate, details, update), all rendered through JobFilterState.
 */
public interface JobFilterDetailViewModel extends MvpView {

    Observable<JobFilterInteractor.JobFilterActivateIntent> getFilterState();

    Observable<JobFilterInteractor.JobFilterCreateIntent> getSortState();

    Observable<JobFilterInteractor.JobFilterDeleteIntent> getDateState();

    Observable<JobFilterInteractor.JobFilterDeactivateIntent> getTimeState();

    Observable<JobFilterInteractor.JobFilterDetailsIntent> getPickupState();

    Observable<JobFilterInteractor.JobFilterUpdateIntent> getZoneState();

    void applyFilter(JobFilterState viewState);
}
