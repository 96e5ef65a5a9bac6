/*
 * Marks a message read or sends a reply through MessageRepository. Both go through one private
 * execute that maps the EmptyResult to MessageState.
 */
package app.usecase

import app.repository.MessageRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.state.MessageState
import com.ralrivio.valdenia.v2.data.model.message.ReadMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.ReplyMessageRequest
import com.ralrivio.valdenia.v2.data.model.taxi_log.EmptyResult
import io.reactivex.Observable

/**
 * Each request emits Idle, then Notice when the server accepted it or Error with its message; an
 * unreachable server gives Loading.
 */
class MessageDetailUseCase(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val messageRepository: MessageRepository
) : BaseUseCase(mainThread, backgroundThread) {

    /**
     * readMessage and replyMessage emit identical states, so the states alone do not tell a
     * subscriber which request produced them.
     */
    fun readMessage(intent: ReadMessageIntent) = execute { messageRepository.readMessage(intent.request) }

    fun replyMessage(intent: ReplyMessageIntent) = execute { messageRepository.replyMessage(intent.request) }

    private fun execute(request: () -> Observable<EmptyResult>): Observable<MessageState> =
        execute(MessageState.Idle, MessageState.Loading, { MessageState.Failure(it) }) {
            // The Notice text is always the fixed word "Success", not anything from the server; a
            // failure without error_msg gives an empty Error.
            request().map { if (it.isSuccess) MessageState.Notice("Success") else MessageState.Error(it.error_msg ?: "") }
        }

    data class ReadMessageIntent(val request: ReadMessageRequest)
    data class ReplyMessageIntent(val request: ReplyMessageRequest)
}
