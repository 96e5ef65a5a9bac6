/*
 * Holds a nullable id and description pair, unlike Zone's non-null fields.
 */
package com.ralrivio.valdenia.v2.data.model.zone

data class ZoneDto(
    val id: String?,
    val desc: String?,
)
