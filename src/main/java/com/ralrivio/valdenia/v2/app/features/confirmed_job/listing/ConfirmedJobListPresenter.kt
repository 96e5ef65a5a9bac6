package com.ralrivio.valdenia.v2.app.features.confirmed_job.listing

import app.state.JobListState
import app.usecase.ConfirmedJobListUseCase

import u5.c_2

import y5.h_2

class ConfirmedJobListPresenter (private val interactor: ConfirmedJobListUseCase) : c_2<ConfirmedJobListView, JobListState>() {
    /**
     * fetchConfirmedJobs is applied to each intent from getJobListState, and dispatchAction is the
     * view callback for the resulting JobListState values.
     */
    override fun f() {
        j(
            h(ConfirmedJobListView::getJobListState)
                .h { intent -> fetchConfirmedJobs(intent) },
            ConfirmedJobListView::dispatchAction
        )
    }

    private fun fetchConfirmedJobs(intent: ConfirmedJobListUseCase.ConfirmedJobListIntent): h_2<JobListState> = interactor.executeConfirmedJobList(intent)
}
