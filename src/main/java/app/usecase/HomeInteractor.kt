/*
 * Gives each dashboard request its own short Observable built by the same private execute, so
 * every answer, whatever its repository, arrives as a ZoneState on the main scheduler. The four
 * calls are independent: none reads another's result, and they share no state beyond the
 * repositories they call.
 */
package app.usecase

import app.repository.AuthRepository
import app.repository.JobRepository
import app.repository.MessageRepository
import app.repository.ZoneRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.state.ZoneState
import com.ralrivio.valdenia.v2.data.model.auth.AccessTokenRequest
import com.ralrivio.valdenia.v2.data.model.auth.LogoutRequest
import com.ralrivio.valdenia.v2.data.model.zone.GetZoneListRequest
import io.reactivex.Observable

/**
 * The dashboard's requests. Each emits Idle, then one ZoneState: Empty after a logout, Error when
 * it failed; Success with the zones; Indexed with the confirmed-jobs count; Counted with the unread
 * count. A failed zone or count request gives Notice, Hint or Warning. An unreachable server gives
 * Loading.
 */
class HomeInteractor(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val authRepository: AuthRepository,
    private val zoneRepository: ZoneRepository,
    private val jobRepository: JobRepository,
    private val messageRepository: MessageRepository
) : BaseUseCase(mainThread, backgroundThread) {

    fun executeLogoutIntent(intent: LogoutIntent) = execute {
        authRepository.logout(intent.request).map {
            // Empty carries no data; a failed logout with no error_msg gives Error with an empty
            // string.
            if (it.isSuccess) ZoneState.Empty else ZoneState.Error(it.error_msg ?: "")
        }
    }

    fun getZoneList(intent: ZoneListIntent) = execute {
        zoneRepository.getZoneList(intent.request).map {
            // Success receives the zone list as the repository returned it.
            if (it.isSuccess) ZoneState.Success(it.zoneList) else ZoneState.Notice(it.error_msg ?: "")
        }
    }

    fun getConfirmedJobsCount(intent: ConfirmedJobsCountIntent) = execute {
        jobRepository.getConfirmedJobsCount(intent.request).map {
            if (it.isSuccess) ZoneState.Indexed(it.count) else ZoneState.Hint(it.error_msg ?: "")
        }
    }

    fun getUnreadMessageCount(intent: InboxMessageUnreadCountIntent) = execute {
        messageRepository.getInboxMessageUnreadCount(intent.request).map {
            // Success is judged by a non-null count, not an isSuccess flag, and
            // MessageRepositoryImpl always sets the count on a 2xx answer.
            if (it.count != null) ZoneState.Counted(it.count) else ZoneState.Warning(it.error_msg ?: "")
        }
    }

    /**
     * Fixes the idle, offline and failure states once, so each public method only supplies its
     * request and mapping. Any thrown error other than an IOException becomes Failure with that
     * throwable.
     */
    private fun execute(request: () -> Observable<ZoneState>) =
        execute(ZoneState.Idle, ZoneState.Loading, { ZoneState.Failure(it) }, request)

    data class LogoutIntent(val request: LogoutRequest)
    data class ZoneListIntent(val request: GetZoneListRequest)
    data class ConfirmedJobsCountIntent(val request: AccessTokenRequest)
    data class InboxMessageUnreadCountIntent(val request: AccessTokenRequest)
}
