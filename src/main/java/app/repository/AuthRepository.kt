/*
 * Declares sign-in and sign-out as Observable calls. LoginUseCase maps login results to AuthState,
 * and HomeInteractor maps logout to ZoneState.
 */
package app.repository

import com.ralrivio.valdenia.v2.data.model.auth.LoginRequest
import com.ralrivio.valdenia.v2.data.model.auth.LoginResult
import com.ralrivio.valdenia.v2.data.model.auth.LogoutRequest
import com.ralrivio.valdenia.v2.data.model.auth.LogoutResult
import io.reactivex.Observable

interface AuthRepository {
    fun login(request: LoginRequest): Observable<LoginResult>
    fun logout(request: LogoutRequest): Observable<LogoutResult>
}
