/*
 * Wraps a single non-null access token string under a snake_case name.
 */
package com.ralrivio.valdenia.v2.data.model.auth

data class LogoutRequest(
    val access_token: String,
)
