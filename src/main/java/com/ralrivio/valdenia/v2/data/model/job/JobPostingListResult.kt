/*
 * Outcome of a job posting list call; the defaults describe a failed, empty result with no cursor.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobPostingListResult(
    val isSuccess: Boolean = false,
    val err_msg: String? = null,
    val jobList: ArrayList<Job> = ArrayList<Job>(),
    val cursor: Any? = null
)
