/*
 * Counterpart of LatLng whose coordinates are nullable, so either may be absent.
 */
package com.ralrivio.valdenia.v2.data.model.job

data class LatLngDto(
    var lng: Double?,
    var lat: Double?
)
