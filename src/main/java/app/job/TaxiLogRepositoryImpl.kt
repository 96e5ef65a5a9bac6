/*
 * Sends the driver's problem report through UtilApi and reduces every answer to an EmptyResult, so
 * server errors arrive as values.
 */
package app.job

import app.api.UtilApi
import app.repository.TaxiLogRepository
import com.google.gson.Gson
import com.ralrivio.valdenia.v2.data.model.taxi_log.EmptyResult
import com.ralrivio.valdenia.v2.data.model.taxi_log.TaxiLogRequest
import io.reactivex.Observable

class TaxiLogRepositoryImpl(private val utilService: UtilApi) : TaxiLogRepository {

    /**
     * Sends the problem report with the action log; any 2xx counts as success.
     */
    override fun updateLog(request: TaxiLogRequest): Observable<EmptyResult> {
        return utilService.reportProblem(
            request.accessToken, request.vehicleId, request.driverName,
            request.problem, request.log, request.email, "updateLog"
        ).flatMap {
            // An empty error body parses to null and falls back to a failed result with a fixed
            // message. An error body that is not JSON throws instead.
            if (it.isSuccessful) Observable.just(EmptyResult(true))
            else Observable.just(Gson().fromJson(it.errorBody()?.charStream(), EmptyResult::class.java)
                ?: EmptyResult(false, "Something went wrong."))
        }
    }
}
