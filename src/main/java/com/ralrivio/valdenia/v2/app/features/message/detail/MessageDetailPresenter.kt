package com.ralrivio.valdenia.v2.app.features.message.detail

import app.state.MessageState
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.usecase.MessageDetailUseCase
import io.reactivex.Observable

class MessageDetailPresenter(
    private val interactor: MessageDetailUseCase,
): MviBasePresenter<MessageDetailViewModel, MessageState>() {
    // Passes the read and reply intents through the interactor and renders the resulting states on the view.
    override fun bindIntents() {
        subscribeViewState(
            Observable.merge(
                intent(
                    MessageDetailViewModel::readMessageIntent,
                ).flatMap(::mapMessageIntent),
                intent(
                    MessageDetailViewModel::replyIntent,
                ).flatMap(::mapReplyIntent),
            ),
            MessageDetailViewModel::render,
        )
    }

    /**
     * Each intent type goes to its own interactor call, and every resulting state goes to render on
     * the view.
     */
    private fun mapMessageIntent(intent: MessageDetailUseCase.ReadMessageIntent) =
        interactor.readMessage(intent)

    private fun mapReplyIntent(intent: MessageDetailUseCase.ReplyMessageIntent) =
        interactor.replyMessage(intent)
}
