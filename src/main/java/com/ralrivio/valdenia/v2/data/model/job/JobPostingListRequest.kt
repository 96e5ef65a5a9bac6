/*
 * Bundles token, vehicle id, limit, filters and cursor for a job posting list request.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobPostingListRequest(
    val access_token: String,
    val vehicle_id: String,
    val limit: String,
    val filters : ArrayList<JobFilter>,
    val cursor : Any?
)
