package com.ralrivio.valdenia.v2.app.features.message.detail;

import app.state.MessageState;

import usecase.MessageDetailUseCase;

import v5.b_2;

import y5.g_2;

/**
 * Message detail contract: separate intents for loading a message and replying, rendered as
 * MessageState.
 */
public interface MessageDetailViewModel extends b_2 {

    g_2<MessageDetailUseCase.MessageDetailIntent> messageDetailIntent();
    g_2<MessageDetailUseCase.ReplyIntent> replyIntent();

    void render(MessageState state);
}
