/*
 * Carries a single non-null access token string under a snake_case property name.
 */
package com.ralrivio.valdenia.v2.data.model.auth

data class AccessTokenRequest(
    val access_token: String,
)
