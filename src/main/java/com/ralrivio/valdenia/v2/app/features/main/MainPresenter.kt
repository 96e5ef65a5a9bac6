package com.ralrivio.valdenia.v2.app.features.main

import app.state.ZoneState
import app.usecase.HomeInteractor as MainInteractor
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter as c_2
import io.reactivex.Observable as g_2
import io.reactivex.Observable as h_2

/**
 * Connects the four MainView intent streams to their interactor calls. Each intent yields an h_2
 * of ZoneState from the interactor.
 */
class MainPresenter(
    private val interactor: MainInteractor
) : c_2<MainView, ZoneState>() {

    override fun bindIntents() {
        val logout = intent(MainView::logoutIntent)
            .flatMap { logout(it) }

        val zoneList = intent(MainView::getZoneListIntent)
            .flatMap { zoneList(it) }

        val confirmedJobsCountIntent = intent(MainView::confirmedJobsCountIntent)
            .flatMap { confirmedJobsCount(it) }

        val inboxMessageCount = intent(MainView::inboxMessageUnreadCountIntent)
            .flatMap { inboxMessageCount(it) }

        // All four result streams go through g_2.merge to MainView::dispatchAction. That method can
        // therefore receive a state from any request in any order, and must handle every
        // ZoneState.
        val reducedState = g_2.merge(logout, zoneList, confirmedJobsCountIntent, inboxMessageCount)
        subscribeViewState(reducedState, MainView::dispatchAction)
    }

    private fun logout(it: MainInteractor.LogoutIntent): h_2<ZoneState> =
        interactor.executeLogoutIntent(it)

    private fun zoneList(it: MainInteractor.ZoneListIntent): h_2<ZoneState> =
        interactor.getZoneList(it)

    private fun confirmedJobsCount(it: MainInteractor.ConfirmedJobsCountIntent): h_2<ZoneState> =
        interactor.getConfirmedJobsCount(it)

    private fun inboxMessageCount(it: MainInteractor.InboxMessageUnreadCountIntent): h_2<ZoneState> =
        interactor.getUnreadMessageCount(it)
}
