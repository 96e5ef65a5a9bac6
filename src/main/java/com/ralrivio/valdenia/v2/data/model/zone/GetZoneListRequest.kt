/*
 * Holds the access token sent when requesting the zone list.
 */
package com.ralrivio.valdenia.v2.data.model.zone

data class GetZoneListRequest(val access_token: String)
