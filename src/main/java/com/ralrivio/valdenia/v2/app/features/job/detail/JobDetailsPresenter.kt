package com.ralrivio.valdenia.v2.app.features.job.detail

import app.state.JobDetailState
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.usecase.JobInteractor
import io.reactivex.Observable

class JobDetailsPresenter constructor(private val interactor: JobInteractor) : MviBasePresenter<JobDetailViewModel, JobDetailState>() {

    /**
     * getCancelState carries bid intents, getDetailState confirmed-list intents, and getEventState
     * job-detail intents; all three results reach dispatchEvent.
     */
    override fun bindIntents() {
        val jobDetailIntent = intent(JobDetailViewModel::getCancelState)
                .flatMap(this::mapDetailsIntent)

        val jobListIntent = intent(JobDetailViewModel::getDetailState)
                .flatMap(this::mapJobListIntent)

        val closeJobDetailIntent = intent(JobDetailViewModel::getEventState)
                .flatMap(this::mapCloseIntent)

        val view = Observable.merge(jobDetailIntent, jobListIntent, closeJobDetailIntent)

        // dispatchEvent must handle every JobDetailState that bidJob, getConfirmedJobs and
        // getJobDetail can emit.
        subscribeViewState(view, JobDetailViewModel::dispatchEvent)
    }

    private fun mapDetailsIntent(bidIntent: JobInteractor.JobBidIntent) = interactor.bidJob(bidIntent)

    private fun mapJobListIntent(listIntent: JobInteractor.ConfirmedCloseJobListIntent) = interactor.getConfirmedJobs(listIntent)

    private fun mapCloseIntent(closeIntent: JobInteractor.JobDetailIntent) = interactor.getJobDetail(closeIntent)
}
