/*
 * Turns job filter list and delete requests into reactive streams of JobFilterListState for the
 * UI. Each public method waits until subscription to call the repository, runs that call on the
 * background scheduler, maps the repository result to one state, and turns thrown errors into a
 * state through toErrorState. Subscribers see Idle first and get every state on the main
 * scheduler. The two intent classes only wrap the request models passed to JobRepository.
 */
package app.usecase

import app.state.JobFilterListState
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDeleteRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDeleteResult
import com.ralrivio.valdenia.v2.data.model.job.JobFilterListRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterListResult
import java.io.IOException
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.repository.JobRepository
import io.reactivex.Observable

class JobFilterUseCase(
    mainThread: MainScheduler,
    backgroundThread: BackgroundScheduler,
    private val jobRepository: JobRepository
) : BaseUseCase(mainThread, backgroundThread) {

    fun deleteJobFilter(intent: JobFilterDeleteIntent): Observable<JobFilterListState> {
        // defer delays the repository call until subscription, so each subscriber starts a fresh
        // request. Because onErrorReturn sits before startWith, the stream ends normally with a
        // state instead of an error, and Idle is emitted ahead of that state.
        return Observable.defer { deleteJobFilterSingle(intent) }
            .subscribeOn(backgroundThread.getScheduler())
            .onErrorReturn(::mapDeleteJobFilterError)
            .startWith(JobFilterListState.Idle)
            .observeOn(mainThread.getScheduler())
    }

    private fun deleteJobFilterSingle(intent: JobFilterDeleteIntent): Observable<JobFilterListState> {
        return jobRepository
            .deleteJobFilter(intent.jobFilterDeleteRequest)
            .flatMap(::onDeleteJobFilterResult)
    }

    private fun onDeleteJobFilterResult(result: JobFilterDeleteResult): Observable<JobFilterListState> {
        return deleteJobFilterState(result)
    }

    private fun mapDeleteJobFilterError(t: Throwable): JobFilterListState {
        return t.toErrorState()
    }

    /**
     * Same chain shape as deleteJobFilter: a subscriber receives Idle, then Success or Error from
     * the result, or the state built by toErrorState if the call throws.
     */
    fun listJobFilters(intent: JobFilterListIntent): Observable<JobFilterListState> {
        return Observable
            .defer { listJobFiltersSingle(intent) }
            .subscribeOn(backgroundThread.getScheduler())
            .onErrorReturn(::mapJobFilterListError)
            .startWith(JobFilterListState.Idle)
            .observeOn(mainThread.getScheduler())
    }

    private fun listJobFiltersSingle(intent: JobFilterListIntent): Observable<JobFilterListState> {
        return jobRepository
            .getJobFilters(intent.jobFilterListRequest)
            .flatMap(::onJobFilterListResult)
    }

    private fun onJobFilterListResult(result: JobFilterListResult): Observable<JobFilterListState> {
        return jobFilterListState(result)
    }

    private fun mapJobFilterListError(t: Throwable): JobFilterListState {
        return t.toErrorState()
    }

    // I/O failures are reported as Loading instead of Failure
    private fun Throwable.toErrorState(): JobFilterListState {
        // Any IOException subtype matches here, including UnknownHostException and socket
        // timeouts; every other throwable becomes Failure holding the original throwable.
        return if (this is IOException)
            JobFilterListState.Loading
        else
            JobFilterListState.Failure(this)
    }

    private fun deleteJobFilterState(result: JobFilterDeleteResult): Observable<JobFilterListState> {
        // A successful delete yields Empty, not a refreshed list; a failed one with a null
        // error_msg yields Notice with an empty string.
        return Observable.just(
            if (result.isSuccess)
                JobFilterListState.Empty
            else
                JobFilterListState.Notice(result.error_msg ?: "")
        )
    }


    private fun jobFilterListState(result: JobFilterListResult): Observable<JobFilterListState> {
        val state =
            if (result.isSuccess)
                // Success passes result.jobFilterList through unchanged; on failure, Error gets
                // error_msg, or an empty string when that is null.
                JobFilterListState.Success(result.jobFilterList)
            else
                JobFilterListState.Error(result.error_msg ?: "")

        return Observable.just(state)
    }

    data class JobFilterListIntent(
        val jobFilterListRequest: JobFilterListRequest
    )

    data class JobFilterDeleteIntent(
        val jobFilterDeleteRequest: JobFilterDeleteRequest
    )
}
