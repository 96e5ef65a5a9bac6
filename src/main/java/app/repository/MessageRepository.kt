/*
 * Declares the inbox calls that MessageRepositoryImpl backs with MessageApi. Each returns an
 * Observable that emits one result, with server errors carried inside the result, not as stream
 * errors.
 */
package app.repository

import com.ralrivio.valdenia.v2.data.model.auth.AccessTokenRequest
import com.ralrivio.valdenia.v2.data.model.message.DeleteMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.InboxMessageUnreadCountResponse
import com.ralrivio.valdenia.v2.data.model.message.MessageListRequest
import com.ralrivio.valdenia.v2.data.model.message.MessageListResult
import com.ralrivio.valdenia.v2.data.model.message.ReadMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.ReplyMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.SendMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.SendMessageResult
import com.ralrivio.valdenia.v2.data.model.taxi_log.EmptyResult
import io.reactivex.Observable

interface MessageRepository {
    fun getMessageList(request: MessageListRequest): Observable<MessageListResult>
    /**
     * MessageDetailUseCase calls this and replyMessage, turning isSuccess into Notice or Error.
     */
    fun readMessage(request: ReadMessageRequest): Observable<EmptyResult>
    fun replyMessage(request: ReplyMessageRequest): Observable<EmptyResult>
    fun sendMessage(request: SendMessageRequest): Observable<SendMessageResult>
    fun deleteMessage(request: DeleteMessageRequest): Observable<EmptyResult>
    /**
     * Returns the response type itself. A null count is what HomeInteractor and InboxInteractor
     * treat as failure.
     */
    fun getInboxMessageUnreadCount(request: AccessTokenRequest): Observable<InboxMessageUnreadCountResponse>
}
