package com.ralrivio.valdenia.v2.data.model.message

data class MessageDto(
    val msg_id: String?,
    val msg_type: String?,
    val msg_dt: String?,
    val msg_content: String?,
    val read: Boolean?,
    val reply: Boolean?,
    val reply_content: String?,
    val reply_opts: List<String?>?
)
