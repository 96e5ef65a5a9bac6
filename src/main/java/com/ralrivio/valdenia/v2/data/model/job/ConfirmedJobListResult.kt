/*
 * Outcome object where defaults mean not successful, no error message and an empty job list.
 */
package com.ralrivio.valdenia.v2.data.model.job

import java.util.ArrayList

data class ConfirmedJobListResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val jobList: List<Job> = ArrayList()
)
