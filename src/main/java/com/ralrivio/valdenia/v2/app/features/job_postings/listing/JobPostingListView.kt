package com.ralrivio.valdenia.v2.app.features.job_postings.listing

import app.state.JobFilterSearchState
import app.usecase.JobUseCase
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

/**
 * Job postings screen contract: bid, filter list and posting list intents share one
 * JobFilterSearchState render.
 */
interface JobPostingListView : MvpView {

    val bidIntent: Observable<JobUseCase.JobBidIntent>

    val filterListIntent: Observable<JobUseCase.JobFilterListIntent>

    val postingListIntent: Observable<JobUseCase.JobPostingListIntent>

    fun render(viewState: JobFilterSearchState)
}
