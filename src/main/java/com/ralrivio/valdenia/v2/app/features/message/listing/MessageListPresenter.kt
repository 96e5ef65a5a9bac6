package com.ralrivio.valdenia.v2.app.features.message.listing

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.usecase.MessageUseCase
import io.reactivex.Observable
import app.state.MessageListState

class MessageListPresenter(private var interactor: MessageUseCase): MviBasePresenter<MessageListingViewModel, MessageListState>() {

    /**
     * Each view intent stream is handed to its interactor call. The four results then feed the one
     * state stream that render shows.
     */
    override fun bindIntents() {

        val fetch = intent(MessageListingViewModel::messageListIntent)
                .flatMap { interactor.getMessageList(it) }

        val read = intent(MessageListingViewModel::readMessageIntent)
                .flatMap { interactor.readMessage(it) }

        val send = intent(MessageListingViewModel::sendMessageIntent)
                .flatMap { interactor.sendMessage(it) }

        val delete = intent(MessageListingViewModel::deleteMessageIntent)
                .flatMap { interactor.deleteMessage(it) }

        val states = Observable.merge(fetch, send, delete, read)

        this.subscribeViewState(states, MessageListingViewModel::render)
    }
}
