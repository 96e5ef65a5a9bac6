/*
 * Bundles a success flag, an optional error message and a nullable job.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobDetailResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val job: Job?
)
