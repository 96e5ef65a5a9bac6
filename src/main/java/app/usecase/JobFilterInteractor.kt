/*
 * Wraps job-filter create, update, delete, activate and deactivate calls on the repository as
 * reactive streams of JobFilterState. Those five actions share one pipeline: the repository call
 * is deferred to subscription, its result is mapped by a per-action to...State function, errors
 * are folded by mapError, and states are delivered on the main scheduler. update, activate and
 * deactivate all call updateJobFilter; only the mapper, and so the resulting state, differs.
 */
package app.usecase

import app.repository.JobRepository
import app.scheduler.BackgroundScheduler
import app.scheduler.MainScheduler
import app.state.JobFilterState
import com.ralrivio.valdenia.v2.data.model.job.JobFilterCreateRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterCreateResult
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDeleteRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDeleteResult
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDetailsRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterUpdateRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterUpdateResult
import io.reactivex.Observable
import java.io.IOException

/**
 * Each action returns a stream that emits Idle first, then exactly one result state, with
 * errors turned into states rather than onError.
 */
class JobFilterInteractor(mainThread: MainScheduler, backgroundThread: BackgroundScheduler
    , private val jobRepository: JobRepository) : BaseUseCase(mainThread, backgroundThread) {

    /**
     * defer delays the repository call until subscription, so it runs on the background scheduler.
     * startWith comes after onErrorReturn so Idle is emitted before the work starts, and
     * observeOn is last so every state, Idle included, arrives on the main scheduler.
     */
    fun create(intent: JobFilterCreateIntent) = Observable.defer {
        // Each subscription invokes createJobFilter again, so resubscribing to the returned stream
        // repeats the create.
        jobRepository.createJobFilter(intent.jobFilterCreateRequest)
            .flatMap(::toCreateState)
    }
        .subscribeOn(backgroundThread.scheduler)
        .onErrorReturn(::mapError)
        .startWith(JobFilterState.Idle).observeOn(mainThread.scheduler)

    /**
     * Follows the same pipeline as create; a successful update yields Reset with the returned
     * filter, and a failed one yields Notice with the server message.
     */
    fun update(intent: JobFilterUpdateIntent) = Observable.defer {
        jobRepository.updateJobFilter(intent.jobFilterUpdateRequest)
            .flatMap(::toUpdateState)
    }
        .subscribeOn(backgroundThread.scheduler)
        .onErrorReturn(::mapError)
        .startWith(JobFilterState.Idle).observeOn(mainThread.scheduler)

    fun details(intent: JobFilterDetailsIntent) : Observable<JobFilterState> {
        return Observable.just(
            JobFilterState.Failure(Throwable("Api still not implemented in repository LOL."))
        )
    }

    /**
     * A successful delete maps to Empty because it carries no filter back; a failure maps to Hint.
     */
    fun delete(intent: JobFilterDeleteIntent) = Observable.defer {
        jobRepository.deleteJobFilter(intent.jobFilterDeleteRequest)
            .flatMap(::toDeleteState)
    }
        .subscribeOn(backgroundThread.scheduler)
        .onErrorReturn(::mapError)
        .startWith(JobFilterState.Idle).observeOn(mainThread.scheduler)

    /**
     * Sends the request through updateJobFilter just as update does; only toActivationState
     * differs, so success yields Cleared rather than Reset.
     */
    fun activate(intent: JobFilterActivateIntent) = Observable.defer {
        jobRepository.updateJobFilter(intent.jobFilterUpdateRequest)
            .flatMap(::toActivationState)
    }
        .subscribeOn(backgroundThread.scheduler)
        .onErrorReturn(::mapError)
        .startWith(JobFilterState.Idle).observeOn(mainThread.scheduler)

    /**
     * Also goes through updateJobFilter; toDeactivateState turns success into Saved and failure
     * into Info.
     */
    fun deactivate(intent: JobFilterDeactivateIntent) = Observable.defer {
        jobRepository.updateJobFilter(intent.jobFilterUpdateRequest)
            .flatMap(::toDeactivateState)
    }
        .subscribeOn(backgroundThread.scheduler)
        .onErrorReturn(::mapError)
        .startWith(JobFilterState.Idle).observeOn(mainThread.scheduler)


    /**
     * IOException subclasses map to Loading (the network error); any other throwable is kept inside
     * Failure.
     */
    private fun mapError(e: Throwable) =
        when (e) {
            is IOException -> JobFilterState.Loading
            else -> JobFilterState.Failure(e)
        }

    /**
     * Runs inside flatMap, before onErrorReturn. Anything thrown here, such as the
     * NullPointerException from !! when isSuccess is true but jobFilter is null, therefore reaches
     * mapError and becomes Failure.
     */
    private fun toCreateState(result: JobFilterCreateResult) = Observable.just(
        if (result.isSuccess) {
            JobFilterState.Applied(result.jobFilter!!)
        } else {
            val error = result.error_msg ?: ""
            JobFilterState.Error(error)
        }
    )
    /**
     * A successful update needs a non-null jobFilter, checked the same way as in toCreateState; on
     * failure, a null error_msg still yields a Notice.
     */
    private fun toUpdateState(result: JobFilterUpdateResult) = Observable.just(
        if (result.isSuccess) {
            JobFilterState.Reset(result.jobFilter!!)
        } else {
            val error = result.error_msg ?: ""
            JobFilterState.Notice(error)
        }
    )

    /**
     * No payload is read on success, so a delete result never trips the non-null check that the
     * other mappers make.
     */
    private fun toDeleteState(result: JobFilterDeleteResult) = Observable.just(
        if (result.isSuccess) {
            JobFilterState.Empty
        } else {
            val error = result.error_msg ?: ""
            JobFilterState.Hint(error)
        }
    )

    /**
     * Each mapper wraps its single state in Observable.just, so flatMap emits exactly one state
     * per repository emission.
     */
    private fun toActivationState(result: JobFilterUpdateResult) = Observable.just(
        if (result.isSuccess) {
            JobFilterState.Cleared(result.jobFilter!!)
        } else {
            val error = result.error_msg ?: ""
            JobFilterState.Warning(error)
        }
    )

    private fun toDeactivateState(result: JobFilterUpdateResult) = Observable.just(
        if (result.isSuccess) {
            JobFilterState.Saved(result.jobFilter!!)
        } else {
            val error = result.error_msg ?: ""
            JobFilterState.Info(error)
        }
    )

    data class JobFilterDetailsIntent(val jobFilterDetailsRequest: JobFilterDetailsRequest)
    data class JobFilterCreateIntent(val jobFilterCreateRequest: JobFilterCreateRequest)
    data class JobFilterUpdateIntent(val jobFilterUpdateRequest: JobFilterUpdateRequest)
    /**
     * The activate and deactivate intents hold the same JobFilterUpdateRequest type as
     * JobFilterUpdateIntent; they differ only by type, which selects the method that accepts them.
     */
    data class JobFilterActivateIntent(val jobFilterUpdateRequest: JobFilterUpdateRequest)
    data class JobFilterDeactivateIntent(val jobFilterUpdateRequest: JobFilterUpdateRequest)
    data class JobFilterDeleteIntent(val jobFilterDeleteRequest: JobFilterDeleteRequest)

}
