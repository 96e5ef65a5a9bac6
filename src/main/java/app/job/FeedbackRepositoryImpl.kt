/*
 * Sends a feedback form through UtilApi and turns the Retrofit Response into one FeedbackResult,
 * emitted as an Observable.
 */
package app.job

import com.ralrivio.valdenia.v2.data.model.feedback.FeedbackRequest
import com.ralrivio.valdenia.v2.data.model.feedback.FeedbackResult
import com.google.gson.Gson
import app.api.UtilApi
import app.storage.InternalStorageManager
import app.repository.FeedbackRepository
import retrofit2.Response
import io.reactivex.Observable

class FeedbackRepositoryImpl(
    private val internalStorageManager: InternalStorageManager,
    private val utilService: UtilApi
) : FeedbackRepository {
    override fun submitFeedback(request: FeedbackRequest): Observable<FeedbackResult> {
        // The last argument is the fixed string "feedback", passed with every submission whatever
        // the request holds.
        return utilService.submitFeedback(
            request.access_token, request.vehicle_id, request.name,
            request.nric, request.mobile_no, request.subject, request.feedback,
            request.email, "feedback"
        ).flatMap { mapFeedbackResponse(it) }
    }

    private fun mapFeedbackResponse(response: Response<*>): Observable<FeedbackResult> {
        return if (response.isSuccessful) {
            // A 2xx response yields a fixed success message; the response body is not read.
            Observable.just(FeedbackResult(true, "Success"))
        } else {
            // Non-2xx error bodies are parsed as FeedbackResult; if parsing yields null, a generic
            // failure is emitted.
            val gson = Gson()
            Observable.just(
                gson.fromJson(
                    response.errorBody()?.charStream(),
                    FeedbackResult::class.java
                ) ?: FeedbackResult(false, "Something went wrong.")
            )
        }
    }
}
