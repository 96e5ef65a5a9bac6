/*
 * Sends the postings screen's filter list, posting list and bid requests through JobRepository and
 * maps each answer to JobFilterSearchState. Idle, Loading and Failure are fixed once in the
 * private execute.
 */
package app.usecase

import app.repository.JobRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.state.JobFilterSearchState
import com.ralrivio.valdenia.v2.data.model.job.JobBidRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterListRequest
import com.ralrivio.valdenia.v2.data.model.job.JobPostingListRequest
import io.reactivex.Observable

/**
 * The postings screen's requests. Each emits Idle, then Results with the driver's filters or
 * Notice; Loaded with the postings or Error; Saved after a won bid or Warning with the reason.
 * An unreachable server gives Loading.
 */
class JobUseCase(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val jobRepository: JobRepository
) : BaseUseCase(mainThread, backgroundThread) {

    fun filterList(intent: JobFilterListIntent) = execute {
        jobRepository.getJobFilters(intent.request).map {
            if (it.isSuccess) JobFilterSearchState.Results(it.jobFilterList)
            else JobFilterSearchState.Notice(it.error_msg ?: "")
        }
    }

    fun postingList(intent: JobPostingListIntent) = execute {
        jobRepository.getJobPostings(intent.request).map {
            // The posting result names its error err_msg, unlike the others. The cursor passes
            // unchanged into Loaded.
            if (it.isSuccess) JobFilterSearchState.Loaded(it.jobList, it.cursor)
            else JobFilterSearchState.Error(it.err_msg ?: "")
        }
    }

    fun processJobBidIntent(intent: JobBidIntent) = execute {
        jobRepository.bidJob(intent.request).map {
            // Saved carries the job from the bid request. JobInteractor.bidJob makes the same call
            // but maps it to JobDetailState.
            if (it.isSuccess) JobFilterSearchState.Saved(intent.request.job)
            else JobFilterSearchState.Warning(it.error_msg ?: "")
        }
    }

    /**
     * Any thrown error other than an IOException becomes Failure with that throwable.
     */
    private fun execute(request: () -> Observable<JobFilterSearchState>) =
        execute(JobFilterSearchState.Idle, JobFilterSearchState.Loading, { JobFilterSearchState.Failure(it) }, request)

    data class JobFilterListIntent(val request: JobFilterListRequest)
    data class JobPostingListIntent(val request: JobPostingListRequest)
    data class JobBidIntent(val request: JobBidRequest)
}
