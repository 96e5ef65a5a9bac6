/*
 * Declares the job calls that the use cases run on the background scheduler: counts, details,
 * bids, the driver's saved posting filters, and the posting and confirmed-job lists. Each returns
 * an Observable of a result object that carries its own success flag and error message.
 * JobInteractor, JobUseCase, HomeInteractor and ConfirmedJobListUseCase map these to screen
 * states.
 */
package app.repository

import com.ralrivio.valdenia.v2.data.model.auth.AccessTokenRequest
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobListRequest
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobListResult
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobsCountResult
import com.ralrivio.valdenia.v2.data.model.job.JobBidRequest
import com.ralrivio.valdenia.v2.data.model.job.JobBidResult
import com.ralrivio.valdenia.v2.data.model.job.JobDetailRequest
import com.ralrivio.valdenia.v2.data.model.job.JobDetailResult
import com.ralrivio.valdenia.v2.data.model.job.JobFilterCreateRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterCreateResult
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDeleteRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDeleteResult
import com.ralrivio.valdenia.v2.data.model.job.JobFilterListRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterListResult
import com.ralrivio.valdenia.v2.data.model.job.JobFilterUpdateRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterUpdateResult
import com.ralrivio.valdenia.v2.data.model.job.JobPostingListRequest
import com.ralrivio.valdenia.v2.data.model.job.JobPostingListResult
import io.reactivex.Observable

interface JobRepository {
    fun getConfirmedJobsCount(request: AccessTokenRequest): Observable<ConfirmedJobsCountResult>
    fun getJobDetail(request: JobDetailRequest): Observable<JobDetailResult>
    /**
     * JobInteractor and JobUseCase both call this, and each builds its success state from the job
     * in the request rather than from the result.
     */
    fun bidJob(request: JobBidRequest): Observable<JobBidResult>
    fun deleteJobFilter(request: JobFilterDeleteRequest): Observable<JobFilterDeleteResult>
    fun updateJobFilter(request: JobFilterUpdateRequest): Observable<JobFilterUpdateResult>
    fun getConfirmedJobs(request: ConfirmedJobListRequest): Observable<ConfirmedJobListResult>
    fun getJobFilters(request: JobFilterListRequest): Observable<JobFilterListResult>
    /**
     * JobUseCase reads the job list and cursor from this result, and its error from err_msg, not
     * error_msg.
     */
    fun getJobPostings(request: JobPostingListRequest): Observable<JobPostingListResult>
    /**
     * Takes the same list request as getConfirmedJobs plus a pickup time as a string.
     * JobInteractor maps its result to Batch or Notice.
     */
    fun getConfirmedJobsNearPickup(request: ConfirmedJobListRequest, pickupTime: String): Observable<ConfirmedJobListResult>
    fun createJobFilter(request: JobFilterCreateRequest): Observable<JobFilterCreateResult>
}
