/*
 * Fetches zones; HomeInteractor maps success to Success, failure to Notice.
 */
package app.repository

import com.ralrivio.valdenia.v2.data.model.zone.GetZoneListRequest
import com.ralrivio.valdenia.v2.data.model.zone.GetZoneListResult
import io.reactivex.Observable

interface ZoneRepository {
    fun getZoneList(request: GetZoneListRequest): Observable<GetZoneListResult>
}
