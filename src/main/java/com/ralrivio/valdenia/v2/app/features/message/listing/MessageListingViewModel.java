/*
 * Message list contract: the view emits Observable intents to read, list, delete and send
 * messages. Every outcome comes back to render as a single MessageListState.
 */
package com.ralrivio.valdenia.v2.app.features.message.listing;

import app.state.MessageListState;

import app.usecase.MessageUseCase;

import com.hannesdorfmann.mosby3.mvp.MvpView;

import io.reactivex.Observable;

public interface MessageListingViewModel extends MvpView {

    Observable<MessageUseCase.ReadMessageIntent> readMessageIntent();

    Observable<MessageUseCase.MessageListIntent> messageListIntent();

    Observable<MessageUseCase.DeleteMessageIntent> deleteMessageIntent();

    Observable<MessageUseCase.SendMessageIntent> sendMessageIntent();

    void render(MessageListState viewState);
}
