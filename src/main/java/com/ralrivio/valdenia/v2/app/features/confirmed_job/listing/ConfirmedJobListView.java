package com.ralrivio.valdenia.v2.app.features.confirmed_job.listing;

import app.state.JobListState;

import app.usecase.ConfirmedJobListUseCase;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

/**
 * Confirmed job list screen contract: supplies list intents and renders each JobListState.
 */
public interface ConfirmedJobListView extends MvpView {

    Observable<ConfirmedJobListUseCase.ConfirmedJobListIntent> confirmedJobListIntent();

    void render(JobListState viewState);
}
