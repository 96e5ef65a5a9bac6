/*
 * Zone states: Success holds the list, Counted and Indexed hold bare Ints, and Empty marks that
 * there are no zones.
 */
package app.state

import com.ralrivio.valdenia.v2.data.model.zone.Zone

sealed class ZoneState {
    object Idle: ZoneState()
    object Loading: ZoneState()
    object Empty: ZoneState()
    class Success(val zoneList: ArrayList<Zone>) : ZoneState()
    class Counted(val count: Int) : ZoneState()
    class Indexed(val index: Int) : ZoneState()
    /**
     * Warning, Notice and Hint keep their message private, so only Error exposes its text.
     */
    class Warning(private val message: String) : ZoneState()
    class Notice(private val message: String) : ZoneState()
    class Hint(private val message: String) : ZoneState()
    class Error(val message: String): ZoneState()
    class Failure(val throwable: Throwable): ZoneState()

}
