package com.ralrivio.valdenia.v2.app.features.login;

import app.state.AuthState;

import app.usecase.LoginUseCase;

import v5.b_2;

import y5.g_2;

/**
 * Login screen contract: supplies login intents and renders each AuthState it receives.
 */
public interface LoginViewModel extends b_2 {

    g_2<LoginUseCase.LoginIntent> loginIntent();

    void render(AuthState state);
}
