/*
 * Carries a success flag, optional error text and an optional Message, defaulting to failure with
 * neither set.
 */
package com.ralrivio.valdenia.v2.data.model.message

data class SendMessageResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null,
    val message: Message? = null
)
