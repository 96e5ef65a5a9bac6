/*
 * Runs the confirmed-job list request through BaseUseCase.execute and maps its result to
 * JobListState.
 */
package app.usecase

import app.repository.JobRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.state.JobListState
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobListRequest
import io.reactivex.Observable

class ConfirmedJobListUseCase(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val jobRepository: JobRepository
) : BaseUseCase(mainThread, backgroundThread) {

    /**
     * Emits Idle, then Success with all of the driver's confirmed jobs or Error; an unreachable
     * server gives Loading.
     */
    fun executeConfirmedJobList(intent: ConfirmedJobListIntent): Observable<JobListState> =
        execute(JobListState.Idle, JobListState.Loading, { JobListState.Failure(it) }) {
            jobRepository.getConfirmedJobs(intent.request).map {
                // A failed result without error_msg gives Error with an empty string. Success gets
                // its own mutable copy of the job list.
                if (it.isSuccess) JobListState.Success(it.jobList.toMutableList()) else JobListState.Error(it.error_msg ?: "")
            }
        }

    data class ConfirmedJobListIntent(val request: ConfirmedJobListRequest)
}
