/*
 * Submits user feedback through the repository and turns the outcome into ActionState values for
 * the caller. submit emits Idle first, runs the repository call on the background scheduler and
 * delivers every state on the main scheduler. Failures reach the subscriber as states, not as
 * stream errors.
 */
package app.usecase

import app.repository.FeedbackRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.state.ActionState
import com.ralrivio.valdenia.v2.data.model.feedback.FeedbackRequest
import com.ralrivio.valdenia.v2.data.model.feedback.FeedbackResult
import io.reactivex.Observable
import java.net.UnknownHostException

class FeedbackInteractor(mainThread: MainScheduler, backgroundThread: BackgroundScheduler,
                         private val feedbackRepository: FeedbackRepository) : BaseUseCase(mainThread, backgroundThread) {

    fun submit(intent: FeedbackIntent) = Observable.defer {
        (feedbackRepository.submitFeedback(intent.request
        )
    .flatMap(::toFeedbackState))}
            .subscribeOn(backgroundThread.scheduler)
                .onErrorReturn(::mapError)
    .startWith(ActionState.Idle).observeOn(mainThread.scheduler)


    /**
     * An UnknownHostException becomes Loading rather than Failure; every other throwable,
     * including one thrown inside toFeedbackState, is wrapped in Failure.
     */
    private fun mapError(e: Throwable) =
        when(e) {
            is UnknownHostException -> ActionState.Loading
            else -> ActionState.Failure(e)
        }

    /**
     * A result with isSuccess set yields Notice("Success"); otherwise Error carries error_msg, and
     * a null message still produces an Error.
     */
    private fun toFeedbackState(result: FeedbackResult) = Observable.just(
        if(result.isSuccess)
        ActionState.Notice("Success")
       else ActionState.Error(result.error_msg ?: ""))

    data class FeedbackIntent(val request: FeedbackRequest)

}
