package com.ralrivio.valdenia.v2.app.features.job_filter.listing

import app.state.JobFilterListState
import app.usecase.JobFilterUseCase
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

/**
 * Filter list screen contract: separate delete and list intents, with results rendered as
 * JobFilterListState.
 */
interface JobFilterListViewModel : MvpView {

    val deleteIntent: Observable<JobFilterUseCase.JobFilterDeleteIntent>

    val listIntent: Observable<JobFilterUseCase.JobFilterListIntent>

    fun render(viewState: JobFilterListState)
}
