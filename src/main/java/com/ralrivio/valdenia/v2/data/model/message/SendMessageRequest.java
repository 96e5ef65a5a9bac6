/*
 * Immutable request holding an access token, a vehicle id and message text for sending a message.
 */
package com.ralrivio.valdenia.v2.data.model.message;

public final class SendMessageRequest {
    private final String access_token;

    private final String vehicle_id;

    private final String msg_content;

    /**
     * All three values are stored as given, without null or empty checks, and can only be read
     * back through the getters.
     */
    public SendMessageRequest(String access_token, String vehicle_id, String msg_content) {
        this.access_token = access_token;
        this.vehicle_id = vehicle_id;
        this.msg_content = msg_content;
    }

    public final String getAccess_token() {
        return access_token;
    }

    public final String getMsg_content() {
        return msg_content;
    }

    public final String getVehicle_id() {
        return vehicle_id;
    }
}
