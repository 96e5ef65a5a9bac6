/*
 * Connects LoginView's loginIntent stream to LoginUseCase: each intent is flatMapped into
 * AuthState emissions, which Mosby then delivers to the view's render.
 */
package com.ralrivio.valdenia.v2.app.features.login

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.state.AuthState
import app.usecase.LoginUseCase
import io.reactivex.Observable

class LoginPresenter(private val interactor: LoginUseCase) :
    MviBasePresenter<LoginView, AuthState>() {
    override fun bindIntents() {
        val state: Observable<AuthState> = intent(LoginView::loginIntent)
            .flatMap { interactor.executeLoginIntent(it) }
        subscribeViewState(state, LoginView::render)
    }
}
