/*
 * Sends the login request and turns the result into AuthState, using toAuthState for the mapping
 * and BaseUseCase.execute for scheduling and error states.
 */
package app.usecase

import app.repository.AuthRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.state.AuthState
import com.ralrivio.valdenia.v2.data.model.auth.LoginRequest
import com.ralrivio.valdenia.v2.data.model.auth.LoginResult
import io.reactivex.Observable

class LoginUseCase(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val authRepository: AuthRepository
) : BaseUseCase(mainThread, backgroundThread) {

    /**
     * Emits Idle, then Authenticated with the token and driver, or Error with the server's message.
     * An unreachable server gives Loading.
     */
    fun executeLoginIntent(intent: LoginIntent): Observable<AuthState> =
        execute(AuthState.Idle, AuthState.Loading, { AuthState.Failure(it) }) {
            authRepository.login(intent.request).map(::toAuthState)
        }

    private fun toAuthState(result: LoginResult): AuthState =
        if (result.isSuccess && result.accessToken != null && result.driver != null)
            AuthState.Authenticated(result.accessToken, result.driver)
        else AuthState.Error(result.error_msg ?: "")

    data class LoginIntent(val request: LoginRequest)
}
