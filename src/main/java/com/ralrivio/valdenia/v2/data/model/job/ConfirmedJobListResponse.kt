/*
 * Holds a response's mutable result list of JobDto items, which may be null.
 */
package com.ralrivio.valdenia.v2.data.model.job

import java.util.ArrayList

data class ConfirmedJobListResponse(
    var result: ArrayList<JobDto>?
)
