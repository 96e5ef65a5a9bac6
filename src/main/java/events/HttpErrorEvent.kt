package events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * App-wide stream of HTTP answers that every open screen must react to.
 */
object HttpErrorEvent {
    enum class HttpErrorType { UNAUTHORIZED, MAINTENANCE }

    class HttpErrorEventData(val type: HttpErrorType)

    private val events = PublishSubject.create<HttpErrorEventData>()

    fun publish(type: HttpErrorType) = events.onNext(HttpErrorEventData(type))

    fun subscribe(): Observable<HttpErrorEventData> = events
}
