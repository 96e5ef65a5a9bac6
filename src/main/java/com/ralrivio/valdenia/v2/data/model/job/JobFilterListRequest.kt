/*
 * Holds only the access token needed to list filters.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterListRequest (
    val access_token: String
)
