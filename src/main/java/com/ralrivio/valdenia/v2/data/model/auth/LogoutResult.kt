/*
 * A success flag that defaults to false, plus an optional error message string.
 */
package com.ralrivio.valdenia.v2.data.model.auth

data class LogoutResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
)
