/*
 * Wraps a reply whose only content is a nullable result string.
 */
package com.ralrivio.valdenia.v2.data.model.taxi_log

data class EmptyResponse(
    val result: String?
)
