/*
 * Bid request pairing an access token and device token with a Job.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobBidRequest(
    val accessToken: String,
    val job: Job,
    val device_token: String
)
