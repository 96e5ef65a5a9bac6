/*
 * Pairs a non-null Job with two float values, x and y.
 */
package com.ralrivio.valdenia.v2.data.model.event

import com.ralrivio.valdenia.v2.data.model.job.Job

data class JobBidEvent(
    val job: Job,
    val x: Float,
    val y: Float,
)
