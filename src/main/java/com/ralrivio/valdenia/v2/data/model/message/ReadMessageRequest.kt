/*
 * Pairs a nullable access token with a nullable message id in one request value.
 */
package com.ralrivio.valdenia.v2.data.model.message

data class ReadMessageRequest (
    val access_token : String?,
    val msg_id : String?
        )
