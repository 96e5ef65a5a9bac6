package com.ralrivio.valdenia.v2.app.features.main

import app.state.ZoneState
import app.usecase.HomeInteractor
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable

/**
 * Connects the four MainView intent streams to their interactor calls. Each intent yields an
 * Observable of ZoneState from the interactor.
 */
class MainPresenter(
    private val interactor: HomeInteractor
) : MviBasePresenter<MainView, ZoneState>() {

    override fun bindIntents() {
        val logout = intent(MainView::logoutIntent)
            .flatMap { logout(it) }

        val zoneList = intent(MainView::zoneListIntent)
            .flatMap { zoneList(it) }

        val confirmedJobsCountIntent = intent(MainView::confirmedJobsCountIntent)
            .flatMap { confirmedJobsCount(it) }

        val inboxMessageCount = intent(MainView::inboxMessageUnreadCountIntent)
            .flatMap { inboxMessageCount(it) }

        // All four result streams go through Observable.merge to MainView::render. That method can
        // therefore receive a state from any request in any order, and must handle every
        // ZoneState.
        val reducedState = Observable.merge(logout, zoneList, confirmedJobsCountIntent, inboxMessageCount)
        subscribeViewState(reducedState, MainView::render)
    }

    private fun logout(it: HomeInteractor.LogoutIntent): Observable<ZoneState> =
        interactor.executeLogoutIntent(it)

    private fun zoneList(it: HomeInteractor.ZoneListIntent): Observable<ZoneState> =
        interactor.getZoneList(it)

    private fun confirmedJobsCount(it: HomeInteractor.ConfirmedJobsCountIntent): Observable<ZoneState> =
        interactor.getConfirmedJobsCount(it)

    private fun inboxMessageCount(it: HomeInteractor.InboxMessageUnreadCountIntent): Observable<ZoneState> =
        interactor.getUnreadMessageCount(it)
}
