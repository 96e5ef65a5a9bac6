/*
 * Pairs an access token and a filter id with a full JobFilter value.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterUpdateRequest (
    val access_token: String,
    val filter_id: String,
    val filter: JobFilter
)
