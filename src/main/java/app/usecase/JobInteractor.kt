/*
 * Sends the posting detail screen's three requests through JobRepository and maps each result to
 * JobDetailState. The private execute supplies the shared Idle, Loading and Failure states, so
 * each public method only chooses between its own success and failure state.
 */
package app.usecase

import app.repository.JobRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.state.JobDetailState
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobListRequest
import com.ralrivio.valdenia.v2.data.model.job.JobBidRequest
import com.ralrivio.valdenia.v2.data.model.job.JobDetailRequest
import io.reactivex.Observable

/**
 * The posting detail's requests. Each emits Idle, then Saved after a won bid or Invalid with the
 * reason; Batch with the confirmed jobs near the pickup or Notice; Loaded with the job or Error.
 * An unreachable server gives Loading.
 */
class JobInteractor(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val jobRepository: JobRepository
) : BaseUseCase(mainThread, backgroundThread) {

    fun bidJob(intent: JobBidIntent) = execute {
        jobRepository.bidJob(intent.request).map {
            // Saved carries the job from the bid request, not from the answer.
            if (it.isSuccess) JobDetailState.Saved(intent.request.job) else JobDetailState.Invalid(it.error_msg ?: "")
        }
    }

    fun getConfirmedJobs(intent: ConfirmedCloseJobListIntent) = execute {
        // toMutableList copies the list, so the state owns a list it can change without touching
        // the result's.
        jobRepository.getConfirmedJobsNearPickup(intent.request, intent.pickupTime).map {
            if (it.isSuccess) JobDetailState.Batch(it.jobList.toMutableList()) else JobDetailState.Notice(it.error_msg ?: "")
        }
    }

    fun getJobDetail(intent: JobDetailIntent) = execute {
        jobRepository.getJobDetail(intent.request).map {
            // A success flag without a job is treated as Error; with no error_msg the text is
            // empty.
            if (it.isSuccess && it.job != null) JobDetailState.Loaded(it.job) else JobDetailState.Error(it.error_msg ?: "")
        }
    }

    /**
     * Any thrown error other than an IOException becomes Failure carrying that throwable.
     */
    private fun execute(request: () -> Observable<JobDetailState>) =
        execute(JobDetailState.Idle, JobDetailState.Loading, { JobDetailState.Failure(it) }, request)

    data class JobBidIntent(val request: JobBidRequest)
    data class ConfirmedCloseJobListIntent(val request: ConfirmedJobListRequest, val pickupTime: String)
    data class JobDetailIntent(val request: JobDetailRequest)
}
