/*
 * Pairs an access token with a complete JobFilter.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterCreateRequest(
    val access_token: String,
    val filter: JobFilter
)
