/*
 * Asks MessageRepository for the inbox unread count and turns the answer into CounterState through
 * BaseUseCase.execute.
 */
package app.usecase

import app.repository.MessageRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.state.CounterState
import com.ralrivio.valdenia.v2.data.model.auth.AccessTokenRequest
import io.reactivex.Observable

class InboxInteractor(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val messageRepository: MessageRepository
) : BaseUseCase(mainThread, backgroundThread) {

    /**
     * Tests the connection by asking for the unread count: emits Idle, then Count or Error; an
     * unreachable server gives Loading.
     */
    fun getUnreadCount(intent: TestConnectionIntent): Observable<CounterState> =
        execute(CounterState.Idle, CounterState.Loading, { CounterState.Failure(it) }) {
            messageRepository.getInboxMessageUnreadCount(intent.request).map {
                // A non-null count counts as success even when error_msg is set. On a 2xx answer
                // MessageRepositoryImpl always supplies a count, 0 if the body had none.
                if (it.count != null) CounterState.Count(it.count) else CounterState.Error(it.error_msg ?: "")
            }
        }

    data class TestConnectionIntent(val request: AccessTokenRequest)
}
