/*
 * Holds job data as nineteen mutable, nullable properties, including a surcharge list and pickup
 * and destination coordinates; nothing is validated.
 */
package com.ralrivio.valdenia.v2.data.model.job

import java.util.ArrayList

/**
 * No parameter has a default, so callers must pass all nineteen, using null where a value is
 * absent.
 */
data class JobDto(
    var surcharges: ArrayList<SurchargesDto>?,
    var pax_contact: String?,
    var product_type: String?,
    var vehicle_id: String?,
    var destination: String?,
    var product: String?,
    var booking_fee: Double?,
    var company_name: String?,
    var job_no: String?,
    var access_id: String?,
    var pickup_location: String?,
    var pickup_latlng: LatLngDto?,
    var pickup_time: String?,
    var pax_name: String?,
    var flight_info: String?,
    var notes_to_driver: String?,
    var payment_mode: String?,
    var dest_latlng: LatLngDto?,
    var bid_token: String?
)
