package com.ralrivio.valdenia.v2.app.features.login

import base.BaseViewModel
import app.state.AuthState
import usecase.LoginInteractor
import usecase.LoginInteractor.LoginIntent
import io.reactivex.Observable

class LoginPresenter(private val interactor: LoginInteractor) :
    BaseViewModel<LoginView, AuthState>() {
    override fun bindIntents() {
        val state: Observable<AuthState> = intent<LoginIntent, LoginView>(LoginView::loginIntent)
            .flatMapSingle { interactor.executeLoginIntent(it) }
        bind(state, LoginView::dispatchLogin)
    }
}
