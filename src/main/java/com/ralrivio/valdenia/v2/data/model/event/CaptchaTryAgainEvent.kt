/*
 * Bundles a Context, a cancellable flag and a nullable Job into one value.
 */
package com.ralrivio.valdenia.v2.data.model.event

import android.content.Context
import com.ralrivio.valdenia.v2.data.model.job.Job

data class CaptchaTryAgainEvent(
    val context: Context,
    val isCancellable: Boolean,
    val job: Job?,
)
