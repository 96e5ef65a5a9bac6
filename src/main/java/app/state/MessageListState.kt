/*
 * Message list states: Success holds the loaded list, Selected wraps one Message privately, and
 * Notice, Warning and Error carry readable text.
 */
package app.state

import com.ralrivio.valdenia.v2.data.model.message.Message

sealed class MessageListState {
    object Idle: MessageListState()
    object Loading: MessageListState()
    class Success(val messageList: MutableList<Message>) : MessageListState()
    class Notice(val message: String): MessageListState()
    class Error(val message: String): MessageListState()
    class Warning(val message: String): MessageListState()
    class Failure(val throwable: Throwable): MessageListState()
    class Selected(private val message: Message) : MessageListState()

}
