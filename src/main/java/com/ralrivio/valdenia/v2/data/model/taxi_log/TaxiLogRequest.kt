/*
 * Carries an access token with vehicle, driver, problem, log and email text, all of them nullable
 * and mutable.
 */
package com.ralrivio.valdenia.v2.data.model.taxi_log

data class TaxiLogRequest(var accessToken: String?,

    var vehicleId: String?,
    var driverName: String?,
    var problem: String?,
    var log: String?,
    var email: String?)
