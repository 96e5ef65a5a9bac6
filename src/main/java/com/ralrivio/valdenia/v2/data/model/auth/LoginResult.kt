/*
 * The defaults give isSuccess false with a null message, token and driver.
 */
package com.ralrivio.valdenia.v2.data.model.auth

data class LoginResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val accessToken: String? = null,
    val driver: Driver? = null,
)
