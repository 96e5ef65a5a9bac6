/*
 * Holds a confirmed-jobs count from a response, which may be null.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class ConfirmedJobsCountResponse(
    val count: Int?
)
