/*
 * Fetches the zone list with the caller's access token via ZoneApi and maps the Retrofit Response
 * to one GetZoneListResult.
 */
package app.job

import com.ralrivio.valdenia.v2.data.model.zone.GetZoneListRequest
import com.ralrivio.valdenia.v2.data.model.zone.GetZoneListResult
import com.ralrivio.valdenia.v2.data.model.zone.ZoneDto
import com.google.gson.Gson
import app.storage.InternalStorageManager
import app.repository.ZoneRepository
import retrofit2.Response
import valdenia.mapper.ZoneMapper
import app.api.ZoneApi
import io.reactivex.Observable

class ZoneRepositoryImpl(
    private val zoneService: ZoneApi, private val internalStorageManager: InternalStorageManager,
    private val zoneMapper: ZoneMapper
) : ZoneRepository {
    override fun getZoneList(request: GetZoneListRequest): Observable<GetZoneListResult> {
        return zoneService.getZones(request.access_token)
            .flatMap { mapZoneResponse(it) }
    }

    private fun mapZoneResponse(response: Response<*>): Observable<GetZoneListResult> {
        return if (response.isSuccessful) {
            // On success the body is cast to an ArrayList of ZoneDto and handed to
            // zoneMapper.toZones, with no error message set.
            Observable.just(GetZoneListResult(true, null, zoneMapper.toZones(response.body() as ArrayList<ZoneDto>)))
        } else {
            // A failed response's error JSON becomes the result; when parsing returns null, the
            // fallback uses the two-argument constructor, carrying only the flag and a generic
            // message.
            val gson = Gson()
            Observable.just(
                gson.fromJson(
                    response.errorBody()?.charStream(),
                    GetZoneListResult::class.java
                ) ?: GetZoneListResult(false, "Something went wrong.")
            )
        }
    }
}
