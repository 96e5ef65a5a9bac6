/*
 * Posting list payload with nullable error text, nullable job DTO list and untyped cursor.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobPostingsResponse(
    val err_msg: String?,
    val result : ArrayList<JobDto>?,
    val cursor : Any?
)
