/*
 * Wraps a mutable list of MessageDto entries under a single result field.
 */
package com.ralrivio.valdenia.v2.data.model.message

data class MessageListResponse(
    var result : List<MessageDto>
)
