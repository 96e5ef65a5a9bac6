/*
 * Exposes send, delete, list and read message operations as Observable<MessageListState> streams.
 * Each public method waits until subscription to call the matching MessageRepository method,
 * flat-maps the result into a single state, converts thrown errors with toErrorState and delivers
 * on the main scheduler. All of them except readMessage emit Idle first. Each operation reports
 * success with a different state: listing gives Success, deleting gives Notice, reading gives
 * Warning and sending gives Selected. A failed result gives Error with a fallback text.
 */
package app.usecase

import app.state.MessageListState
import com.ralrivio.valdenia.v2.data.model.message.DeleteMessageRequest
import com.ralrivio.valdenia.v2.data.model.taxi_log.EmptyResult
import com.ralrivio.valdenia.v2.data.model.message.MessageListRequest
import com.ralrivio.valdenia.v2.data.model.message.MessageListResult
import com.ralrivio.valdenia.v2.data.model.message.ReadMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.SendMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.SendMessageResult
import java.net.UnknownHostException
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.repository.MessageRepository
import io.reactivex.Observable

class MessageUseCase (
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val messageRepository: MessageRepository
) : BaseUseCase(mainThread, backgroundThread){

    fun sendMessage(intent: SendMessageIntent): Observable<MessageListState> {
        // subscribeOn moves the deferred repository subscription to the background scheduler;
        // observeOn comes after startWith, so Idle is also delivered on the main thread.
        return Observable.defer { sendMessageSingle(intent) }
            .subscribeOn(backgroundThread.getScheduler())
            .onErrorReturn(::mapSendMessageError)
            .startWith(MessageListState.Idle)
            .observeOn(mainThread.getScheduler())
    }

    private fun sendMessageSingle(intent: SendMessageIntent): Observable<MessageListState> {
        return messageRepository
            .sendMessage(intent.request)
            .flatMap(::onSendMessageResult)
    }

    private fun onSendMessageResult(result: SendMessageResult): Observable<MessageListState> {
        return sendMessageState(result)
    }

    private fun mapSendMessageError(t: Throwable): MessageListState {
        return t.toErrorState()
    }

    // An unresolved host is reported as Loading instead of Failure
    private fun Throwable.toErrorState(): MessageListState {
        // Other I/O errors, such as a socket timeout, do not match and become Failure, unlike
        // JobFilterUseCase where any IOException maps to Loading.
        return if (this is UnknownHostException)
            MessageListState.Loading
        else
            MessageListState.Failure(this)
    }

    fun deleteMessage(intent: DeleteMessageIntent): Observable<MessageListState> {
        return Observable.defer { deleteMessageSingle(intent) }
            .subscribeOn(backgroundThread.getScheduler())
            .onErrorReturn(::mapDeleteMessageError)
            .startWith(MessageListState.Idle)
            .observeOn(mainThread.getScheduler())
    }

    private fun deleteMessageSingle(intent: DeleteMessageIntent): Observable<MessageListState> {
        return messageRepository
            .deleteMessage(intent.request)
            .flatMap(::onDeleteMessageResult)
    }

    private fun onDeleteMessageResult(result: EmptyResult): Observable<MessageListState> {
        return deleteMessageState(result)
    }

    private fun mapDeleteMessageError(t: Throwable): MessageListState {
        return t.toErrorState()
    }

    fun getMessageList(intent: MessageListIntent): Observable<MessageListState> {
        // A subscriber receives Idle, then Success with the messages, Error from a failed result,
        // or the state mapped from a thrown error.
        return Observable.defer { messageListSingle(intent) }
            .subscribeOn(backgroundThread.getScheduler())
            .onErrorReturn(::mapMessageListError)
            .startWith(MessageListState.Idle)
            .observeOn(mainThread.getScheduler())
    }

    private fun messageListSingle(intent: MessageListIntent): Observable<MessageListState> {
        return messageRepository
            .getMessageList(intent.request)
            .flatMap(::onMessageListResult)
    }

    private fun onMessageListResult(result: MessageListResult): Observable<MessageListState> {
        return messageListState(result)
    }

    private fun mapMessageListError(t: Throwable): MessageListState {
        return t.toErrorState()
    }

    /**
     * Unlike sendMessage, deleteMessage and getMessageList, this chain has no
     * startWith(MessageListState.Idle) step.
     */
    fun readMessage(intent: ReadMessageIntent): Observable<MessageListState> {
        // Subscribers therefore get exactly one state: the Warning, the Error, or the state mapped
        // from a thrown error, with nothing before it.
        return Observable.defer { readMessageSingle(intent) }
            .subscribeOn(backgroundThread.getScheduler())
            .onErrorReturn(::mapReadMessageError)
            .observeOn(mainThread.getScheduler())
    }

    private fun readMessageSingle(intent: ReadMessageIntent): Observable<MessageListState> {
        return messageRepository
            .readMessage(intent.request)
            .flatMap(::onReadMessageResult)
    }

    private fun onReadMessageResult(result: EmptyResult): Observable<MessageListState> {
        return readMessageState(result)
    }

    private fun mapReadMessageError(t: Throwable): MessageListState {
        return t.toErrorState()
    }

    private fun messageListState(result: MessageListResult): Observable<MessageListState> {
        val state =
            if (result.isSuccess)
                // toMutableList copies the repository's list into a new MutableList held by the
                // state; a null error_msg on failure becomes "Unknown error".
                MessageListState.Success(result.messageList.toMutableList())
            else
                MessageListState.Error(result.error_msg ?: "Unknown error")

        return Observable.just(state)
    }

    private fun deleteMessageState(result: EmptyResult): Observable<MessageListState> {
        val state =
            if (result.isSuccess)
                // A successful delete carries only fixed text and no list, so this stream does not
                // give the remaining messages.
                MessageListState.Notice("Deleted messages successfully.")
            else
                MessageListState.Error(result.error_msg ?: "Unknown error")

        return Observable.just(state)
    }

    private fun readMessageState(result: EmptyResult): Observable<MessageListState> {
        val state =
            if (result.isSuccess)
                // A successful read is reported as Warning, not Notice, with fixed text.
                MessageListState.Warning("Read message successfully.")
            else
                MessageListState.Error(result.error_msg ?: "Unknown error")

        return Observable.just(state)
    }

    private fun sendMessageState(result: SendMessageResult): Observable<MessageListState> {
        val state =
            if (result.isSuccess)
                // A successful send has to carry a message: if it is null, !! throws inside
                // flatMap, and onErrorReturn turns that into Failure.
                MessageListState.Selected(result.message!!)
            else
                MessageListState.Error(result.error_msg ?: "Unknown error")

        return Observable.just(state)
    }

    data class MessageListIntent(
        val request: MessageListRequest
    )

    data class SendMessageIntent(
        val request: SendMessageRequest
    )

    data class DeleteMessageIntent(
        val request: DeleteMessageRequest
    )

    data class ReadMessageIntent(
        val request: ReadMessageRequest
    )
}
