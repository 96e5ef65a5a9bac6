/*
 * Sends a problem report; TaxiLogRepositoryImpl answers with one EmptyResult.
 */
package app.repository

import com.ralrivio.valdenia.v2.data.model.taxi_log.EmptyResult
import com.ralrivio.valdenia.v2.data.model.taxi_log.TaxiLogRequest
import io.reactivex.Observable

interface TaxiLogRepository {
    fun updateLog(request: TaxiLogRequest): Observable<EmptyResult>
}
