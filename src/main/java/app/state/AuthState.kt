/*
 * Login progress states, where only Authenticated carries data, pairing the access token with its
 * Driver.
 */
package app.state

import com.ralrivio.valdenia.v2.data.model.auth.Driver

sealed class AuthState {
    object Idle: AuthState()
    object Loading: AuthState()
    class Authenticated(val accessToken: String, val driver: Driver) : AuthState()
    class Error(val message: String): AuthState()
    class Failure(val throwable: Throwable): AuthState()
}
