/*
 * Holds a list outcome; if no list is given, jobFilterList is a new empty list rather than null.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterListResult (
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val jobFilterList: ArrayList<JobFilter> = arrayListOf()
)
