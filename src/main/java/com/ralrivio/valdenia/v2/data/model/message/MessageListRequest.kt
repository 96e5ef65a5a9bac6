package com.ralrivio.valdenia.v2.data.model.message

/**
 * method names the folder: "getMsgsInbox" or "getMsgsOutbox".
 */
data class MessageListRequest(
    val access_token: String?,
    val method: String
)
