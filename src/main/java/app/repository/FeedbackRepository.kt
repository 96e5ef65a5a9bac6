/*
 * Submits feedback and answers with one FeedbackResult through an Observable.
 */
package app.repository

import com.ralrivio.valdenia.v2.data.model.feedback.FeedbackRequest
import com.ralrivio.valdenia.v2.data.model.feedback.FeedbackResult
import io.reactivex.Observable

interface FeedbackRepository {
    fun submitFeedback(request: FeedbackRequest): Observable<FeedbackResult>
}
