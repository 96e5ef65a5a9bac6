/*
 * Carries a success flag, optional error text and a message list, defaulting to failure with an
 * empty list.
 */
package com.ralrivio.valdenia.v2.data.model.message

 data class MessageListResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val messageList: List<Message> = arrayListOf()
)
