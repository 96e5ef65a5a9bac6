/*
 * Wraps an access token for a confirmed-job list request; the token may be null.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class ConfirmedJobListRequest(
    val access_token: String?
)
