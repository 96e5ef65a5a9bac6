/*
 * Holds a success flag and optional error text; by default it reports failure with no message.
 */
package com.ralrivio.valdenia.v2.data.model.taxi_log

data class EmptyResult(
    val isSuccess: Boolean = false,
    val error_msg: String? = null
)
