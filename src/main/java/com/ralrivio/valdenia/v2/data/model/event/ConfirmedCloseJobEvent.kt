/*
 * Wraps one Job, which, unlike in the captcha events, cannot be null.
 */
package com.ralrivio.valdenia.v2.data.model.event

import com.ralrivio.valdenia.v2.data.model.job.Job

data class ConfirmedCloseJobEvent(
    val job: Job,
)
