/*
 * Single message states, where Detail and Draft have protected constructors in final classes, so
 * only those classes can create their own instances.
 */
package app.state

import com.ralrivio.valdenia.v2.data.model.message.Message

sealed class MessageState {
    object Idle: MessageState()
    object Loading: MessageState()
    class Detail protected constructor() : MessageState() {
        /**
         * This property is lateinit with a private setter, so reading detail before Detail assigns
         * it throws UninitializedPropertyAccessException.
         */
        lateinit var detail: Message
            private set
    }
    class Draft protected constructor() : MessageState() {
        lateinit var label: String
            private set
    }
    class Notice(val message: String) : MessageState()
    class Error(val message: String): MessageState()
    class Failure(val throwable: Throwable): MessageState()

}
