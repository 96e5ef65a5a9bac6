/*
 * Connects the six user intents of the job filter detail view to the interactor and renders every
 * state that comes back. Each intent stream is flatMapped into the matching interactor call. The
 * results are merged into one state stream bound to render.
 */
package com.ralrivio.valdenia.v2.app.features.job_filter.detail

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import app.state.JobFilterState
import app.usecase.JobFilterInteractor

class JobFilterDetailPresenter(
    private val interactor: JobFilterInteractor
) : MviBasePresenter<JobFilterDetailViewModel, JobFilterState>() {

    override fun bindIntents() {
        // flatMap does not cancel earlier requests, so if the same intent fires twice, both
        // results arrive and are rendered.
        val detailsObservable = intent(JobFilterDetailViewModel::detailsIntent)
            .flatMap { interactor.details(it) }
        val createObservable = intent(JobFilterDetailViewModel::jobCreateIntent)
            .flatMap { interactor.create(it) }
        val updateObservable = intent(JobFilterDetailViewModel::updateIntent)
            .flatMap { interactor.update(it) }
        val activateObservable = intent(JobFilterDetailViewModel::jobActivateIntent)
            .flatMap { interactor.activate(it) }
        val deactivateObservable = intent(JobFilterDetailViewModel::jobDeactivateIntent)
            .flatMap { interactor.deactivate(it) }
        val deleteObservable = intent(JobFilterDetailViewModel::jobDeleteIntent)
            .flatMap { interactor.delete(it) }

        // The merged stream emits states in the order they arrive, not the order the intents were
        // fired.
        val mergedObservable = Observable.mergeArray(
            detailsObservable, createObservable, updateObservable, activateObservable,
            deactivateObservable, deleteObservable
        )

        // Every emitted state goes to render. Mosby keeps the last state and replays it to a view
        // that reattaches.
        subscribeViewState(mergedObservable, JobFilterDetailViewModel::render)
    }
}
