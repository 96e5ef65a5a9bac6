package com.ralrivio.valdenia.v2.app.features.message.listing;

import app.state.MessageListState;

import app.usecase.MessageUseCase;

import v5.b_2;

import y5.g_2;

/**
 * Message list contract: read, list, delete and send intents each have their own source; one
 * MessageListState render.
 */
public interface MessageListingViewModel extends b_2 {

    g_2<MessageUseCase.ReadMessageIntent> readMessageIntent();

    g_2<MessageUseCase.MessageListIntent> messageListIntent();

    g_2<MessageUseCase.DeleteMessageIntent> deleteMessageIntent();

    g_2<MessageUseCase.SendMessageIntent> sendMessageIntent();

    void render(MessageListState state);
}
