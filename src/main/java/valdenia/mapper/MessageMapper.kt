/*
 * Converts message DTOs into Message objects, replacing missing text with empty strings and
 * dropping null entries from lists.
 */
package valdenia.mapper

import com.ralrivio.valdenia.v2.data.model.message.Message
import com.ralrivio.valdenia.v2.data.model.message.MessageDto

class MessageMapper : BaseMapper() {
	fun toMessage(item: MessageDto): Message {
		val msgId = item.msg_id ?: ""
		val msgContent = item.msg_content ?: ""
		val msgDt = item.msg_dt ?: ""
		val msgType = item.msg_type ?: ""
		// Messages without a read flag count as read
		val read = item.read ?: true
		// A missing reply flag counts as false, the opposite of the read default above.
		val reply = item.reply ?: false
		val replyContent = item.reply_content ?: ""
		val replyOpts = toReplyOpts(item.reply_opts)
		return Message(msgId, msgType, msgDt, msgContent, reply, replyOpts, replyContent, read)
	}

	fun toMessages(list: List<MessageDto?>?): List<Message> = ArrayList<Message>().apply {
		if (!list.isNullOrEmpty()) {
			list.forEach {
				it ?: return@forEach
				add(toMessage(it))
			}
		}
	}
}
