/*
 * Reports an outcome, which defaults to failure with no error message when built without
 * arguments.
 */
package com.ralrivio.valdenia.v2.data.model.feedback

data class FeedbackResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
)
