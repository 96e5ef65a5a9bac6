/*
 * Pairs an access token with the id of the filter to fetch.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterDetailsRequest (
    val access_token: String,
    val filter_id: String
)
