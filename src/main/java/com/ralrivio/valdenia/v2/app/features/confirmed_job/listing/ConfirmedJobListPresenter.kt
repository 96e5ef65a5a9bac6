package com.ralrivio.valdenia.v2.app.features.confirmed_job.listing

import app.state.JobListState
import app.usecase.ConfirmedJobListUseCase

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter as c_2

import io.reactivex.Observable as h_2

class ConfirmedJobListPresenter (private val interactor: ConfirmedJobListUseCase) : c_2<ConfirmedJobListView, JobListState>() {
    /**
     * fetchConfirmedJobs is applied to each intent from getJobListState, and dispatchAction is the
     * view callback for the resulting JobListState values.
     */
    override fun bindIntents() {
        subscribeViewState(
            intent(ConfirmedJobListView::getJobListState)
                .flatMap { intent -> fetchConfirmedJobs(intent) },
            ConfirmedJobListView::dispatchAction
        )
    }

    private fun fetchConfirmedJobs(intent: ConfirmedJobListUseCase.ConfirmedJobListIntent): h_2<JobListState> = interactor.executeConfirmedJobList(intent)
}
