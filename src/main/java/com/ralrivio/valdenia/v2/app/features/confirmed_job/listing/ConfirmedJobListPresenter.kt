package com.ralrivio.valdenia.v2.app.features.confirmed_job.listing

import app.state.JobListState
import app.usecase.ConfirmedJobListUseCase

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter

import io.reactivex.Observable

class ConfirmedJobListPresenter (private val interactor: ConfirmedJobListUseCase) : MviBasePresenter<ConfirmedJobListView, JobListState>() {
    /**
     * fetchConfirmedJobs is applied to each intent from confirmedJobListIntent, and render is the
     * view callback for the resulting JobListState values.
     */
    override fun bindIntents() {
        subscribeViewState(
            intent(ConfirmedJobListView::confirmedJobListIntent)
                .flatMap { intent -> fetchConfirmedJobs(intent) },
            ConfirmedJobListView::render
        )
    }

    private fun fetchConfirmedJobs(intent: ConfirmedJobListUseCase.ConfirmedJobListIntent): Observable<JobListState> = interactor.executeConfirmedJobList(intent)
}
