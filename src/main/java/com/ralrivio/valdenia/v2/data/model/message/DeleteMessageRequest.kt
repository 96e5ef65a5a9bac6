package com.ralrivio.valdenia.v2.data.model.message

data class DeleteMessageRequest(
    val access_token: String?,
    val msg_ids: List<String>
)
