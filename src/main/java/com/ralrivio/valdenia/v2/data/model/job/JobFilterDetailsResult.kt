/*
 * Holds a details outcome; every field has a default, so a bare instance has isSuccess false.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterDetailsResult (
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val jobFilter: JobFilter? = null
)
