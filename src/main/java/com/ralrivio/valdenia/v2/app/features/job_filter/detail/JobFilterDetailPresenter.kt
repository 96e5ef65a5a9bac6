package com.ralrivio.valdenia.v2.app.features.job_filter.detail

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import app.state.JobFilterState
import app.usecase.JobFilterInteractor

/**
 * Turns six filter intents from the view into one JobFilterState stream.
 */
class JobFilterDetailPresenter(
    private val interactor: JobFilterInteractor
) : MviBasePresenter<JobFilterDetailViewModel, JobFilterState>() {

    override fun bindIntents() {
        val pickUpDateObservable = intent(JobFilterDetailViewModel::pickupState)
            .flatMap { interactor.details(it) }
        val jobSortingObservable = intent(JobFilterDetailViewModel::sortState)
            .flatMap { interactor.create(it) }
        val zoneObservable = intent(JobFilterDetailViewModel::zoneState)
            .flatMap { interactor.update(it) }
        val jobTypeObservable = intent(JobFilterDetailViewModel::filterState)
            .flatMap { interactor.activate(it) }
        val pickTimeObservable = intent(JobFilterDetailViewModel::timeState)
            .flatMap { interactor.deactivate(it) }
        val pickupDateObservable = intent(JobFilterDetailViewModel::dateState)
            .flatMap { interactor.delete(it) }

        val mergedObservable = Observable.mergeArray(
            pickUpDateObservable, jobSortingObservable, zoneObservable, jobTypeObservable,
            pickTimeObservable, pickupDateObservable
        )

        // Every emitted state is rendered through applyFilter. Mosby keeps the last state and
        // replays it to a view that reattaches.
        subscribeViewState(mergedObservable, JobFilterDetailViewModel::applyFilter)
    }
}
