/*
 * Zone-list outcome; defaults mean failure, no message and no zones.
 */
package com.ralrivio.valdenia.v2.data.model.zone

data class GetZoneListResult (
        val isSuccess: Boolean = false,
        val error_msg: String? = null,
        val zoneList: ArrayList<Zone> = arrayListOf())
