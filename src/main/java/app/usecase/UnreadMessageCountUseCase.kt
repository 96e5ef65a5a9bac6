package app.usecase

import app.repository.MessageRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.state.ScalarState
import com.ralrivio.valdenia.v2.data.model.auth.AccessTokenRequest
import io.reactivex.Observable

class UnreadMessageCountUseCase(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val messageRepository: MessageRepository
) : BaseUseCase(mainThread, backgroundThread) {

    /**
     * Emits Idle, then Value with the unread count or Error; an unreachable server gives Loading.
     */
    operator fun invoke(intent: TestConnectionIntent): Observable<ScalarState> =
        execute(ScalarState.Idle, ScalarState.Loading, { ScalarState.Failure(it) }) {
            messageRepository.getInboxMessageUnreadCount(intent.request).map {
                if (it.count != null) ScalarState.Value(it.count) else ScalarState.Error(it.error_msg ?: "")
            }
        }

    data class TestConnectionIntent(val request: AccessTokenRequest)
}
