/*
 * Bundles access token, message id, reply text and vehicle id, each nullable, into one request
 * value.
 */
package com.ralrivio.valdenia.v2.data.model.message

data class ReplyMessageRequest(
    val access_token : String?,
    val msg_id: String?,
    val reply_content : String?,
    val vehicle_id : String?
        )
