package com.ralrivio.valdenia.v2.app.features.job.detail;

import app.state.JobDetailState;

import app.usecase.JobInteractor;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

/**
 * Job detail screen contract; getDetailState carries JobInteractor.ConfirmedCloseJobListIntent,
 * the confirmed jobs near the pickup.
 */
public interface JobDetailViewModel extends MvpView {

    Observable<JobInteractor.JobDetailIntent> getEventState();

    Observable<JobInteractor.ConfirmedCloseJobListIntent> getDetailState();

    Observable<JobInteractor.JobBidIntent> getCancelState();

    void dispatchEvent(JobDetailState viewState);
}
