/*
 * Wraps a single nullable Job, so the event may carry no job.
 */
package com.ralrivio.valdenia.v2.data.model.event

import com.ralrivio.valdenia.v2.data.model.job.Job

data class CaptchaSuccessEvent(
    val job: Job?,
)
