/*
 * Driver fields as nullable snake_case properties, including a list of VehicleDto.
 */
package com.ralrivio.valdenia.v2.data.model.auth

data class DriverDto(
    val email: String?,
    val driver_name: String?,
    val associated_vehicle: List<VehicleDto>?,
    val access_id: String?,
    val mobile_no: String?,
)
