package com.ralrivio.valdenia.v2.app.features.main;

import app.state.ZoneState;

import app.usecase.HomeInteractor;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

/**
 * Home screen contract: logout, confirmed job count, zone list and unread inbox count intents;
 * only ZoneState is rendered.
 */
public interface MainView extends MvpView {

    Observable<HomeInteractor.LogoutIntent> logoutIntent();

    Observable<HomeInteractor.ConfirmedJobsCountIntent> confirmedJobsCountIntent();

    Observable<HomeInteractor.ZoneListIntent> zoneListIntent();

    Observable<HomeInteractor.InboxMessageUnreadCountIntent> inboxMessageUnreadCountIntent();

    void render(ZoneState viewState);
}
