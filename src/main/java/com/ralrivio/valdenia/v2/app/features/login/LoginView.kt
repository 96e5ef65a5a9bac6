package com.ralrivio.valdenia.v2.app.features.login

import app.state.AuthState
import app.usecase.LoginUseCase
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable

/**
 * Login screen contract: supplies login intents and renders each AuthState it receives.
 */
interface LoginView : MvpView {

    val loginIntent: Observable<LoginUseCase.LoginIntent>

    fun render(viewState: AuthState)
}
