/*
 * Result of a job filter update: success flag, optional error text and the resulting filter.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterUpdateResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val jobFilter: JobFilter?
)
