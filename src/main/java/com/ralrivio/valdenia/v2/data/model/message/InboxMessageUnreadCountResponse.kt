package com.ralrivio.valdenia.v2.data.model.message

/**
 * count is null when the server answered with an error.
 */
data class InboxMessageUnreadCountResponse(
    val count: Int?,
    val error_msg: String?
)
