/*
 * Holds a create outcome; unlike the other result types, jobFilter has no default and must be
 * passed.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterCreateResult (
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val jobFilter: JobFilter?
)
