package com.ralrivio.valdenia.v2.app.features.main

import app.state.ZoneState
import usecase.MainInteractor
import u5.c_2
import y5.g_2
import y5.h_2

/**
 * Connects the four MainView intent streams to their interactor calls. Each intent yields an h_2
 * of ZoneState from the interactor.
 */
class MainPresenter(
    private val interactor: MainInteractor
) : c_2<MainView, ZoneState>() {

    override fun f() {
        val logout = h(MainView::logoutIntent)
            .h { logout(it) }

        val zoneList = h(MainView::getZoneListIntent)
            .h { zoneList(it) }

        val confirmedJobsCountIntent = h(MainView::confirmedJobsCountIntent)
            .h { confirmedJobsCount(it) }

        val inboxMessageCount = h(MainView::inboxMessageUnreadCountIntent)
            .h { inboxMessageCount(it) }

        // All four result streams go through g_2.s to MainView::dispatchAction. That method can
        // therefore receive a state from any request in any order, and must handle every
        // ZoneState.
        val reducedState = g_2.s(logout, zoneList, confirmedJobsCountIntent, inboxMessageCount)
        j(reducedState, MainView::dispatchAction)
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
