/*
 * Turns the view's list and delete intents into use-case calls and merges their results into one
 * state stream rendered by the view.
 */
package com.ralrivio.valdenia.v2.app.features.job_filter.listing

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import app.state.JobFilterListState
import app.usecase.JobFilterUseCase

class JobFilterListPresenter(private val interactor: JobFilterUseCase) :
    MviBasePresenter<JobFilterListViewModel, JobFilterListState>() {

    override fun bindIntents() {
        // flatMap lets requests run side by side, so results reach render in completion order, not
        // request order.
        val list = intent(JobFilterListViewModel::listIntent)
            .flatMap { interactor.listJobFilters(it) }

        val delete = intent(JobFilterListViewModel::deleteIntent)
            .flatMap { interactor.deleteJobFilter(it) }

        val mergeIntent = Observable.merge(list, delete)
        subscribeViewState(mergeIntent, JobFilterListViewModel::render)
    }
}
