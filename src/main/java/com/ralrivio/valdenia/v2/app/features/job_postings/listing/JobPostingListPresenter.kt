package com.ralrivio.valdenia.v2.app.features.job_postings.listing

import app.state.JobFilterSearchState
import app.usecase.JobUseCase
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable

class JobPostingListPresenter(
    private val interactor: JobUseCase
) : MviBasePresenter<JobPostingListView, JobFilterSearchState>() {

    override fun bindIntents() {
        // Merges the three view streams into one stream of states delivered to render.
        // switchMap drops a filter or postings request once a newer one starts, so an earlier
        // result never overwrites a later one; bids still overlap.
        subscribeViewState(Observable.merge(
           intent(JobPostingListView::filterListIntent)
                .switchMap { filterListIntent -> handleFilterListIntent(this, filterListIntent) },
            intent(JobPostingListView::postingListIntent)
                .switchMap { pageListIntent -> handlePostingListIntent(this, pageListIntent) },
            intent(JobPostingListView::bidIntent)
                .flatMap { bidIntent -> handleJobBidIntent(this, bidIntent) }
        ), JobPostingListView::render)
    }

    /**
     * The presenter is passed in explicitly, but the only caller passes this.
     */
    private fun handleFilterListIntent(presenter: JobPostingListPresenter, intent: JobUseCase.JobFilterListIntent) = presenter.interactor.filterList(intent)

    private fun handlePostingListIntent(presenter: JobPostingListPresenter, intent: JobUseCase.JobPostingListIntent) = presenter.interactor.postingList(intent)

    private fun handleJobBidIntent(presenter: JobPostingListPresenter, intent: JobUseCase.JobBidIntent) = presenter.interactor.processJobBidIntent(intent)
}
