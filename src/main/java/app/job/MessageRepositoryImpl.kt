/*
 * Turns each MessageApi call into one result object per answer. Every method sends the access
 * token and the request's fields, then passes the Retrofit answer to mapResponse. On a 2xx code,
 * mapResponse builds the result from the body. On any other code, it parses the error body with
 * Gson into the same result type, so callers receive server errors as values, not stream errors.
 * Only thrown exceptions reach subscribers as errors, for example a network failure or an error
 * body Gson cannot parse. BaseUseCase then turns an IOException into its offline state and
 * anything else into its failure state.
 */
package app.job

import app.api.MessageApi
import app.repository.MessageRepository
import com.google.gson.Gson
import com.ralrivio.valdenia.v2.data.model.auth.AccessTokenRequest
import com.ralrivio.valdenia.v2.data.model.message.DeleteMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.InboxMessageUnreadCountResponse
import com.ralrivio.valdenia.v2.data.model.message.Message
import com.ralrivio.valdenia.v2.data.model.message.MessageListRequest
import com.ralrivio.valdenia.v2.data.model.message.MessageListResponse
import com.ralrivio.valdenia.v2.data.model.message.MessageListResult
import com.ralrivio.valdenia.v2.data.model.message.ReadMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.ReplyMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.SendMessageRequest
import com.ralrivio.valdenia.v2.data.model.message.SendMessageResponse
import com.ralrivio.valdenia.v2.data.model.message.SendMessageResult
import com.ralrivio.valdenia.v2.data.model.taxi_log.EmptyResult
import io.reactivex.Observable
import org.json.JSONArray
import retrofit2.Response
import valdenia.mapper.MessageMapper

class MessageRepositoryImpl(
    private val messageService: MessageApi,
    private val mapper: MessageMapper
) : MessageRepository {

    override fun getMessageList(request: MessageListRequest): Observable<MessageListResult> {
        // Unlike the other calls, the method argument comes from the request instead of a literal
        // naming the call. A body without a result hands null to the mapper.
        return messageService.getMsgs(request.access_token, request.method)
            .flatMap { mapResponse(it, MessageListResult::class.java) { body: MessageListResponse? ->
                MessageListResult(true, null, mapper.toMessages(body?.result))
            } }
    }

    override fun readMessage(request: ReadMessageRequest): Observable<EmptyResult> {
        // The answer has no body to read, so any 2xx code gives EmptyResult(true), as in
        // replyMessage and deleteMessage.
        return messageService.updateMsgRead(request.access_token, request.msg_id, "updateMsgRead")
            .flatMap { mapResponse(it, EmptyResult::class.java) { _: Void? -> EmptyResult(true) } }
    }

    override fun replyMessage(request: ReplyMessageRequest): Observable<EmptyResult> {
        return messageService.updateMsgReplied(
            request.access_token, request.msg_id, request.reply_content, request.vehicle_id, "updateMsgReplied"
        ).flatMap { mapResponse(it, EmptyResult::class.java) { _: Void? -> EmptyResult(true) } }
    }

    override fun sendMessage(request: SendMessageRequest): Observable<SendMessageResult> {
        return messageService.postMsg(request.access_token, request.msg_content, request.vehicle_id, "postMsg")
            .flatMap { mapResponse(it, SendMessageResult::class.java) { body: SendMessageResponse? ->
                // The sent message is shown as read, with no type or reply.
                SendMessageResult(true, null, body?.let {
                    // A 2xx answer with no body still gives a successful result, but with no
                    // message. A missing date or content becomes an empty string.
                    Message(it.msg_id, "", it.msg_dt ?: "", it.msg_content ?: "", false, emptyList(), "", true)
                })
            } }
    }

    override fun deleteMessage(request: DeleteMessageRequest): Observable<EmptyResult> {
        // The ids reach deleteMsgs as a single org.json JSONArray, not as separate arguments.
        return messageService.deleteMsgs(request.access_token, JSONArray(request.msg_ids), "deleteMsgs")
            .flatMap { mapResponse(it, EmptyResult::class.java) { _: Void? -> EmptyResult(true) } }
    }

    override fun getInboxMessageUnreadCount(request: AccessTokenRequest): Observable<InboxMessageUnreadCountResponse> {
        // On a 2xx answer the count is never null, 0 when the body lacks it. HomeInteractor and
        // InboxInteractor treat a non-null count as success.
        return messageService.getMsgsInboxUnreadCount(request.access_token, "getMsgsInboxUnreadCount")
            .flatMap { mapResponse(it, InboxMessageUnreadCountResponse::class.java) { body: InboxMessageUnreadCountResponse? ->
                InboxMessageUnreadCountResponse(body?.count ?: 0, null)
            } }
    }

    /**
     * A 2xx answer goes through toResult; any other is read from the error body, which uses the
     * result's field names, and an empty error body gives a failed result.
     */
    private fun <B, R> mapResponse(response: Response<B>, resultClass: Class<R>, toResult: (B?) -> R): Observable<R> =
        if (response.isSuccessful) Observable.just(toResult(response.body()))
        else Observable.just(Gson().fromJson(response.errorBody()?.charStream(), resultClass)
            ?: Gson().fromJson("{\"error_msg\":\"Something went wrong.\"}", resultClass))
}
