/*
 * Turns login and logout calls on AuthApi into single-value streams of LoginResult or
 * LogoutResult. Each public method forwards the request's fields to the API and flatMaps the
 * Retrofit Response through a private mapper, which updates InternalStorageManager before
 * emitting. Failed HTTP responses are read as JSON error bodies in the same result shape.
 */
package app.job

import com.ralrivio.valdenia.v2.data.model.auth.LoginRequest
import com.ralrivio.valdenia.v2.data.model.auth.LoginResponse
import com.ralrivio.valdenia.v2.data.model.auth.LoginResult
import com.ralrivio.valdenia.v2.data.model.auth.LogoutRequest
import com.ralrivio.valdenia.v2.data.model.auth.LogoutResult
import com.google.gson.Gson
import app.storage.InternalStorageManager
import app.repository.AuthRepository
import retrofit2.Response
import valdenia.mapper.DriverMapper
import app.api.AuthApi
import io.reactivex.Observable

class AuthRepositoryImpl(
    private val authService: AuthApi, private val internalStorageManager: InternalStorageManager,
    private val authMapper: DriverMapper
) : AuthRepository {
    override fun login(request: LoginRequest): Observable<LoginResult> {
        return authService.login(
            request.phone2, request.password, request.device, request.app_version, request.device_id,
            request.device_model, request.os_version, request.ip, request.device_token
        ).flatMap { mapLoginResponse(it) }
    }

    override fun logout(request: LogoutRequest): Observable<LogoutResult> {
        return authService.logout(request.access_token)
            .flatMap { mapLogoutResponse(it) }
    }

    private fun mapLoginResponse(response: Response<*>): Observable<LoginResult> {
        // Success needs a 2xx status plus both driver and access_token in the body; a 2xx body
        // missing either one falls to the next branch instead.
        return if (response.isSuccessful && (response.body() as LoginResponse?)?.driver != null
            && (response.body() as LoginResponse?)?.access_token != null
        ) {
            // Written before the result is emitted, so a subscriber reacting to success already
            // sees these values; a missing field is stored as 0.
            internalStorageManager.setRefreshInterval((response.body() as LoginResponse?)?.refresh_interval ?: 0)
            internalStorageManager.setRecordCount((response.body() as LoginResponse?)?.record_count ?: 0)
            Observable.just(
                LoginResult(
                    true,
                    null,
                    (response.body() as LoginResponse?)?.access_token,
                    authMapper.toDriver((response.body() as LoginResponse?)?.driver!!)
                )
            )
        } else if (response.isSuccessful) {
            // Reached only for a 2xx response whose body lacks a driver or token, so the server's
            // own message is not used.
            Observable.just(LoginResult(false, "Something went wrong.", null, null))
        } else {
            // The error body is parsed straight into LoginResult, so the server's error JSON must
            // match its fields; a null parse falls back to a generic failure.
            val gson = Gson()
            Observable.just(
                gson.fromJson(
                    response.errorBody()?.charStream(),
                    LoginResult::class.java
                ) ?: LoginResult(false, "Something went wrong.", null, null)
            )
        }
    }

    private fun mapLogoutResponse(response: Response<*>): Observable<LogoutResult> {
        return if (response.isSuccessful) {
            // Session data is cleared only on a successful logout; on a failed one it is kept.
            internalStorageManager.clearSession()
            Observable.just(LogoutResult(true, null))
        } else {
            val gson = Gson()
            Observable.just(
                gson.fromJson(
                    response.errorBody()?.charStream(),
                    LogoutResult::class.java
                ) ?: LogoutResult(false, "Something went wrong.")
            )
        }
    }
}
