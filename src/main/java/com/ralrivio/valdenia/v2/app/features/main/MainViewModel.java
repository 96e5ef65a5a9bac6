package com.ralrivio.valdenia.v2.app.features.main;

import app.state.ZoneState;

import app.usecase.HomeInteractor;

import v5.b_2;

import y5.g_2;

/**
 * Home screen contract: logout, confirmed job count, zone list and unread inbox count intents;
 * only ZoneState is rendered.
 */
public interface MainViewModel extends b_2 {

    g_2<HomeInteractor.LogoutIntent> logoutIntent();

    g_2<HomeInteractor.ConfirmedJobsCountIntent> confirmedJobsCountIntent();

    g_2<HomeInteractor.ZoneListIntent> zoneListIntent();

    g_2<HomeInteractor.InboxMessageUnreadCountIntent> inboxMessageUnreadCountIntent();

    void render(ZoneState state);
}
