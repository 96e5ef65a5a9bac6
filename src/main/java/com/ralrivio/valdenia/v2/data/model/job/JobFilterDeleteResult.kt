/*
 * Holds a delete outcome: a success flag that defaults to false and optional error text.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterDeleteResult (
    val isSuccess: Boolean = false,
    val error_msg: String? = null
)
