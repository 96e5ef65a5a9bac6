/*
 * Message detail contract: the view emits read and reply intents as Observables, and render shows
 * the resulting MessageState.
 */
package com.ralrivio.valdenia.v2.app.features.message.detail;

import app.state.MessageState;

import app.usecase.MessageDetailUseCase;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

public interface MessageDetailViewModel extends MvpView {

    Observable<MessageDetailUseCase.ReadMessageIntent> readMessageIntent();
    Observable<MessageDetailUseCase.ReplyMessageIntent> replyIntent();

    void render(MessageState viewState);
}
