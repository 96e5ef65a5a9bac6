/*
 * Groups phone, password and device details such as app version, model, OS version, IP and token.
 */
package com.ralrivio.valdenia.v2.data.model.auth

data class LoginRequest(
    val phone2: String,
    val password: String,
    val device: String,
    val app_version: String,
    val device_id: String,
    val device_model: String,
    val os_version: String,
    val ip: String,
    val device_token: String,
)
