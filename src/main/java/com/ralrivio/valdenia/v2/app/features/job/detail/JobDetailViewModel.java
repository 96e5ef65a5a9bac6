package com.ralrivio.valdenia.v2.app.features.job.detail;

import app.state.JobDetailState;

import app.usecase.JobInteractor;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

/**
 * Job detail screen contract; confirmedCloseJobListIntent carries the confirmed jobs near the
 * pickup.
 */
public interface JobDetailViewModel extends MvpView {

    Observable<JobInteractor.JobDetailIntent> jobDetailIntent();

    Observable<JobInteractor.ConfirmedCloseJobListIntent> confirmedCloseJobListIntent();

    Observable<JobInteractor.JobBidIntent> jobBidIntent();

    void render(JobDetailState viewState);
}
