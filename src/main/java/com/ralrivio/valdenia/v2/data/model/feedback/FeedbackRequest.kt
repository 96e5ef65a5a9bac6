/*
 * Groups a feedback submission's fields: email, subject and feedback text are required, and the
 * rest may be null.
 */
package com.ralrivio.valdenia.v2.data.model.feedback

data class FeedbackRequest(
    val name: String?,
    val nric: String?,
    val mobile_no: String?,
    val email: String,
    val subject: String,
    val feedback: String,
    val vehicle_id: String?,
    val access_token: String?,
)
