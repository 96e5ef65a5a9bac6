/*
 * Bid reply holding one result string, which may be null.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobBidResponse(
    val result: String?
)
