/*
 * Wraps a nullable list of raw filter records in the result property.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterListResponse (
    val result: List<JobFilterDto>?
)
