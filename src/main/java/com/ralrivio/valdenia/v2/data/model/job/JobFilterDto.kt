/*
 * Holds raw filter fields, all nullable strings except pickup_zone, which is a nullable list of
 * strings.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class JobFilterDto (
    val pickup_date: String?,
    val active: String?,
    val filter_id: String?,
    val product_type: String?,
    val pickup_zone: List<String>?,
    val pickup_time: String?
)
