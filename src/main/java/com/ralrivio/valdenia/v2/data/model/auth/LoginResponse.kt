/*
 * Every field is nullable: count, driver DTO, refresh interval and token.
 */
package com.ralrivio.valdenia.v2.data.model.auth

data class LoginResponse(
    val record_count: Int?,
    val driver: DriverDto?,
    val refresh_interval: Int?,
    val access_token: String?,
)
