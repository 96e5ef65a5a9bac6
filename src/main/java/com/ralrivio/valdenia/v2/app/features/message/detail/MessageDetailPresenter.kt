package com.ralrivio.valdenia.v2.app.features.message.detail

import app.state.MessageState
import u5.c_2
import usecase.MessageDetailInteractor
import y5.g_2

class MessageDetailPresenter(
    private val interactor: MessageDetailInteractor,
): c_2<MessageDetailViewModel, MessageState>() {
    // Passes the read and reply intents through the interactor and renders the resulting states on the view.
    override fun f() {
        j(
            g_2.q(
                h(
                    MessageDetailViewModel::getMessageState,
                ).h(::mapMessageIntent),
                h(
                    MessageDetailViewModel::getReplyState,
                ).h(::mapReplyIntent),
            ),
            MessageDetailViewModel::sendMessage,
        )
    }

    /**
     * Each intent type goes to its own interactor call, and every resulting state is rendered
     * through sendMessage on the view.
     */
    private fun mapMessageIntent(intent: MessageDetailInteractor.ReadMessageIntent) =
        interactor.readMessage(intent)

    private fun mapReplyIntent(intent: MessageDetailInteractor.ReplyMessageIntent) =
        interactor.replyMessage(intent)
}
