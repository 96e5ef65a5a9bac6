/*
 * Holds one log entry as nine mutable, non-null strings describing an action, its status and the
 * device and driver behind it.
 */
package com.ralrivio.valdenia.v2.data.model.taxi_log

data class TaxiLog(
    var dateTime: String,
    var ipAddress: String,
    var action: String,
    var actionStatus: String,
    var appVersion: String,
    var deviceIdentifier: String,
    var driverId: String,
    var platform: String,
    var actionMessge: String
)
