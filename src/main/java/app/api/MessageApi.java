/*
 * Declares the inbox calls, which all post form bodies to one messagemobile endpoint and choose
 * the operation through a method query parameter. The nested MessageApiDefaults helpers call these
 * methods and fill in that query value when the matching bit in their mask argument is set. Calls
 * typed Void carry only status and headers back to the caller.
 */
package app.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.ralrivio.valdenia.v2.data.model.message.InboxMessageUnreadCountResponse;
import com.ralrivio.valdenia.v2.data.model.message.MessageListResponse;
import com.ralrivio.valdenia.v2.data.model.message.SendMessageResponse;

import org.json.JSONArray;

import retrofit2.Response;

import io.reactivex.Observable;

/**
 * Inbox Service
 */
public interface MessageApi {

    /**
     * method selects the server operation. The defaults helper supplies "updateMsgRead".
     */
    @FormUrlEncoded
    @POST("/driverpda/messagemobile.do")
    Observable<Response<Void>> updateMsgRead(
            @Field("access_token") String accessToken,
            @Field("msg_id") String messageId,
            @Query("method") String method);

    /**
     * Retrofit turns the JSONArray into a form value through its string conversion, which for a
     * JSONArray is its JSON text.
     */
    @FormUrlEncoded
    @POST("/driverpda/messagemobile.do")
    Observable<Response<Void>> deleteMsgs(
            @Field("access_token") String accessToken,
            @Field("msg_ids") JSONArray messageIds,
            @Query("method") String method);

    /**
     * The reply text and vehicle id travel with the id of the message being answered.
     */
    @FormUrlEncoded
    @POST("/driverpda/messagemobile.do")
    Observable<Response<Void>> updateMsgReplied(
            @Field("access_token") String accessToken,
            @Field("msg_id") String messageId,
            @Field("reply_content") String content,
            @Field("vehicle_id") String vehicleId,
            @Query("method") String method);

    /**
     * The only send call here whose reply body is parsed, into SendMessageResponse.
     */
    @FormUrlEncoded
    @POST("/driverpda/messagemobile.do")
    Observable<Response<SendMessageResponse>> postMsg(
            @Field("access_token") String accessToken,
            @Field("msg_content") String content,
            @Field("vehicle_id") String vehicleId,
            @Query("method") String method);

    @FormUrlEncoded
    @POST("/driverpda/messagemobile.do")
    Observable<Response<MessageListResponse>> getMsgs(@Field("access_token") String accessToken,
                                                    @Query("method") String method);

    @FormUrlEncoded
    @POST("/driverpda/messagemobile.do")
    Observable<Response<InboxMessageUnreadCountResponse>> getMsgsInboxUnreadCount(
            @Field("access_token") String accessToken,
            @Query("method") String method);

    /**
     * Each helper takes the target api, the call's arguments, a bit mask and a marker object. If
     * the bit for the method argument's position is set, the fixed operation name replaces the
     * passed method; if it is clear, the caller's value is kept. A non-null marker throws
     * UnsupportedOperationException before any request is built.
     */
    public static final class MessageApiDefaults {

        public static Observable deleteMessages$default(MessageApi api, String accessToken, JSONArray messageIds, String method, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteMessages");
            }
            // method is the third argument, so bit 4 selects it. A mask of 4 sends "deleteMsgs",
            // and a mask of 0 passes the given method through unchanged.
            return api.deleteMsgs(accessToken, messageIds,
                    (mask & 4) != 0 ? "deleteMsgs" : method);
        }

        public static Observable getInboxMessageUnreadCount$default(MessageApi api, String accessToken, String method, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInboxMessgeUnreadCount");
            }
            // Here method is the second argument, so bit 2 decides. A mask of 2 sends
            // "getMsgsInboxUnreadCount".
            return api.getMsgsInboxUnreadCount(accessToken,
                    (mask & 2) != 0 ? "getMsgsInboxUnreadCount" : method);
        }

        public static Observable readMessage$default
                (MessageApi api, String accessToken, String messageId, String method, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: readMessage");
            }
            // method is third, so a mask of 4 sends "updateMsgRead".
            return api.updateMsgRead(accessToken, messageId,
                    (mask & 4) != 0 ? "updateMsgRead" : method);
        }

        public static Observable replyMessage$default
                (MessageApi api, String accessToken, String messageId, String content, String vehicleId, String method, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: replyMessage");
            }
            // method is the fifth argument, so bit 16 selects it. A mask of 16 sends
            // "updateMsgReplied", and a mask of 0 keeps the caller's value.
            return api.updateMsgReplied(accessToken, messageId, content, vehicleId,
                    (mask & 16) != 0 ? "updateMsgReplied" : method);
        }

        public static Observable sendMessage$default
                (MessageApi api, String accessToken, String content, String vehicleId, String method, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendMessage");
            }
            // method is the fourth argument, so a mask of 8 sends "postMsg".
            return api.postMsg(accessToken, content, vehicleId,
                    (mask & 8) != 0 ? "postMsg" : method);
        }
    }
}
