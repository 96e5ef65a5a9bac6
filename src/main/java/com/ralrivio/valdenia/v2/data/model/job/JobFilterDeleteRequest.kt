/*
 * Pairs an access token with the id of the filter to delete.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterDeleteRequest (
    val access_token: String,
    val filter_id: String
)
