package com.ralrivio.valdenia.v2.app.features.job.detail

import app.state.JobDetailState
import u5.c_2
import app.usecase.JobInteractor
import y5.g_2

class JobDetailsPresenter constructor(private val interactor: JobInteractor) : c_2<JobDetailsView, JobDetailState>() {

    /**
     * getCancelState carries bid intents, getDetailState confirmed-list intents, and getEventState
     * job-detail intents; all three results reach dispatchEvent.
     */
    override fun f() {
        val jobDetailIntent = h(JobDetailsView::getCancelState)
                .h(this::mapDetailsIntent)

        val jobListIntent = h(JobDetailsView::getDetailState)
                .h(this::mapJobListIntent)

        val closeJobDetailIntent = h(JobDetailsView::getEventState)
                .h(this::mapCloseIntent)

        val view = g_2.r(jobDetailIntent, jobListIntent, closeJobDetailIntent)

        // dispatchEvent must handle every JobDetailState that bidJob, getConfirmedJobs and
        // getJobDetail can emit.
        j(view, JobDetailsView::dispatchEvent)
    }

    private fun mapDetailsIntent(bidIntent: JobInteractor.JobBidIntent) = interactor.bidJob(bidIntent)

    private fun mapJobListIntent(listIntent: JobInteractor.ConfirmedJobListIntent) = interactor.getConfirmedJobs(listIntent)

    private fun mapCloseIntent(closeIntent: JobInteractor.JobDetailIntent) = interactor.getJobDetail(closeIntent)
}
