/*
 * Carries only a non-null access token as a request body for one confirmed job's detail.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class ConfirmedJobDetailRequest(
    val access_token: String
)
