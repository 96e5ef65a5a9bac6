/*
 * Sends a taxi log update through TaxiLogRepository and reports the outcome as a stream of
 * FeatureState. updateLog waits until subscription to make the call and runs it on the background
 * scheduler. It emits Idle, followed by Notice on success, Error on a failed result, or the state
 * mapped from a thrown error, all observed on the main scheduler.
 */
package app.usecase

import app.state.FeatureState
import com.ralrivio.valdenia.v2.data.model.taxi_log.EmptyResult
import com.ralrivio.valdenia.v2.data.model.taxi_log.TaxiLogRequest
import java.net.UnknownHostException
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.repository.TaxiLogRepository
import io.reactivex.Observable

class TaxiLogUseCase(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val taxiLogRepository: TaxiLogRepository
) : BaseUseCase(mainThread, backgroundThread) {

    fun updateLog(intent: UpdateLogIntent): Observable<FeatureState> {
        return Observable.defer { updateLogSingle(intent) }
            .subscribeOn(backgroundThread.getScheduler())
            .onErrorReturn(::mapUpdateLogError)
            .startWith(FeatureState.Idle)
            .observeOn(mainThread.getScheduler())
    }

    private fun updateLogSingle(intent: UpdateLogIntent): Observable<FeatureState> {
        return taxiLogRepository
            .updateLog(intent.request)
            .flatMap(::onUpdateLogResult)
    }

    private fun onUpdateLogResult(result: EmptyResult): Observable<FeatureState> {
        return updateLogState(result)
    }

    private fun mapUpdateLogError(t: Throwable): FeatureState {
        return t.toErrorState()
    }

    // An unresolved host is reported as Loading instead of Failure
    private fun Throwable.toErrorState(): FeatureState {
        // Any other throwable, including other I/O errors such as timeouts, becomes Failure
        // carrying that throwable.
        return if (this is UnknownHostException)
            FeatureState.Loading
        else
            FeatureState.Failure(this)
    }

    private fun updateLogState(result: EmptyResult): Observable<FeatureState> {
        val state =
            if (result.isSuccess)
                // Success carries only fixed text; a failed result whose error_msg is null gives
                // Error("Unknown error").
                FeatureState.Notice("Success!")
            else
                FeatureState.Error(result.error_msg ?: "Unknown error")

        return Observable.just(state)
    }

    data class UpdateLogIntent(
        val request: TaxiLogRequest
    )
}
