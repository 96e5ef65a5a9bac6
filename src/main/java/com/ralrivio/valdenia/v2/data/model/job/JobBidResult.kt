/*
 * Bid outcome with a success flag (false by default), an optional error and the job.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobBidResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val job: Job?
)
