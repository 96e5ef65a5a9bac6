package app.usecase

import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import io.reactivex.Observable
import java.io.IOException

/**
 * Use cases run their repository call on backgroundThread and deliver states on mainThread.
 */
abstract class BaseUseCase(
    protected val mainThread: MainScheduler,
    protected val backgroundThread: BackgroundScheduler
) {
    /**
     * Emits idle, then the state request maps to; an unreachable server gives offline and any
     * other error failure(error).
     */
    protected fun <S : Any> execute(idle: S, offline: S, failure: (Throwable) -> S, request: () -> Observable<S>): Observable<S> =
        Observable.defer(request)
            .subscribeOn(backgroundThread.scheduler)
            .onErrorReturn { if (it is IOException) offline else failure(it) }
            .startWith(idle)
            .observeOn(mainThread.scheduler)
}
