/*
 * Request carrying an access token and the job number to look up.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobDetailRequest(
    val access_token: String,
    val job_no: String
)
