/*
 * Wraps a single non-null access token string.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobDetailsRequest(
    val access_token: String
)
