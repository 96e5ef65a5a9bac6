/*
 * Outcome object whose defaults are not successful, no error message and a count of zero.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class ConfirmedJobsCountResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val count: Int = 0
)
