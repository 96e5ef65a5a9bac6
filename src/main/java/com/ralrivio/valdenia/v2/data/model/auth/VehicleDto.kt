/*
 * Carries a vehicle's type and id, either of which may be null.
 */
package com.ralrivio.valdenia.v2.data.model.auth

data class VehicleDto(
    val vehicle_type: String?,
    val vehicle_id: String?,
)
