/*
 * Holds msg_content, msg_dt and msg_id as mutable fields, where only msg_id is non-null.
 */
package com.ralrivio.valdenia.v2.data.model.message

data class SendMessageResponse (
    var msg_content: String?,
    var msg_dt: String?,
    var msg_id: String
        )
