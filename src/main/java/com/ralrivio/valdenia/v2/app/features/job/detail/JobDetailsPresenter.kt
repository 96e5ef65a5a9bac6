package com.ralrivio.valdenia.v2.app.features.job.detail

import app.state.JobDetailState
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.usecase.JobInteractor
import io.reactivex.Observable

class JobDetailsPresenter constructor(private val interactor: JobInteractor) : MviBasePresenter<JobDetailViewModel, JobDetailState>() {

    /**
     * jobBidIntent carries bid intents, confirmedCloseJobListIntent confirmed-list intents, and
     * jobDetailIntent job-detail intents; all three results reach render.
     */
    override fun bindIntents() {
        val bid = intent(JobDetailViewModel::jobBidIntent)
                .flatMap(this::mapBidIntent)

        val confirmedJobList = intent(JobDetailViewModel::confirmedCloseJobListIntent)
                .flatMap(this::mapJobListIntent)

        val jobDetail = intent(JobDetailViewModel::jobDetailIntent)
                .flatMap(this::mapJobDetailIntent)

        val states = Observable.merge(bid, confirmedJobList, jobDetail)

        // render must handle every JobDetailState that bidJob, getConfirmedJobs and getJobDetail
        // can emit.
        subscribeViewState(states, JobDetailViewModel::render)
    }

    private fun mapBidIntent(bidIntent: JobInteractor.JobBidIntent) = interactor.bidJob(bidIntent)

    private fun mapJobListIntent(listIntent: JobInteractor.ConfirmedCloseJobListIntent) = interactor.getConfirmedJobs(listIntent)

    private fun mapJobDetailIntent(detailIntent: JobInteractor.JobDetailIntent) = interactor.getJobDetail(detailIntent)
}
