/*
 * Turns job-related calls on a remote API into result objects for the rest of the app. Each public
 * method sends one request through the injected API, then flatMaps the Retrofit Response into a
 * private mapper that emits exactly one result via Observable.just. The mappers share one pattern:
 * a successful response with the expected body gives a success result, and a successful response
 * without it gives a failure with "Something went wrong.". An HTTP error has its error body parsed
 * by Gson into the result type, with a generic failure when that parse yields null. Filter
 * requests serialize filters to JSON strings before sending, and the bid and filter-delete paths
 * also log outcomes through the storage manager.
 */
package app.job

import app.api.JobApi
import app.repository.JobRepository
import app.storage.InternalStorageManager
import com.ralrivio.valdenia.v2.data.model.auth.AccessTokenRequest
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobListRequest
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobListResponse
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobListResult
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobsCountResponse
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobsCountResult
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.data.model.job.JobBidRequest
import com.ralrivio.valdenia.v2.data.model.job.JobBidResponse
import com.ralrivio.valdenia.v2.data.model.job.JobBidResult
import com.ralrivio.valdenia.v2.data.model.job.JobDetailRequest
import com.ralrivio.valdenia.v2.data.model.job.JobDetailResult
import com.ralrivio.valdenia.v2.data.model.job.JobDto
import com.ralrivio.valdenia.v2.data.model.job.JobFilter
import com.ralrivio.valdenia.v2.data.model.job.JobFilterCreateRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterCreateResult
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDeleteRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDeleteResult
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDto
import com.ralrivio.valdenia.v2.data.model.job.JobFilterListRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterListResult
import com.ralrivio.valdenia.v2.data.model.job.JobFilterUpdateRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterUpdateResult
import com.ralrivio.valdenia.v2.data.model.job.JobPostingListRequest
import com.ralrivio.valdenia.v2.data.model.job.JobPostingListResult
import com.ralrivio.valdenia.v2.data.model.job.JobPostingsResponse
import com.ralrivio.valdenia.v2.utils.DateTimeUtils
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.ObservableSource
import retrofit2.Response
import valdenia.mapper.JobMapper
import java.util.Calendar
import java.util.Date

/**
 * Holds no mutable state. The API performs the network calls, the mapper converts between DTOs and
 * domain models in both directions, and the storage manager is used only to record bid and
 * filter-delete outcomes.
 */
class JobRepositoryImpl(
    private val jobService: JobApi,
    private val internalStorageManager: InternalStorageManager,
    private val mapper: JobMapper
) : JobRepository {

    /**
     * Emits one count result per response; the access token is the only value taken from the
     * request.
     */
    override fun getConfirmedJobsCount(request: AccessTokenRequest): Observable<ConfirmedJobsCountResult> {
        return jobService.getJobsConfirmedCount(request.access_token)
            .flatMap {
                mapConfirmedJobsCount(it)
            }
    }

    /**
     * Looks up a single job by its number and turns the DTO into a Job through mapJobDetail.
     */
    override fun getJobDetail(request: JobDetailRequest): Observable<JobDetailResult> {
        return jobService.getJob(request.access_token, request.job_no)
            .flatMap {
                mapJobDetail(it)
            }
    }

    /**
     * Sends the bid token carried by the job itself, together with the device token. The same job
     * object comes back in every result, so callers can tell which bid finished.
     */
    override fun bidJob(request: JobBidRequest): Observable<JobBidResult> {
        return jobService.bid(request.accessToken, request.job.bidToken, request.device_token)
            .flatMap {
                mapBidResult(request, it)
            }
    }

    /**
     * Passes the whole request on to the mapper so the filter id can appear in the logged event.
     */
    override fun deleteJobFilter(request: JobFilterDeleteRequest): Observable<JobFilterDeleteResult> {
        return jobService.deleteJobFilter(
            request.access_token,
            request.filter_id
        ).flatMap {
            mapJobFilterDelete(request, it)
        }

    }

    /**
     * The filter is converted to its DTO and sent as a Gson JSON string. The request is kept for
     * the mapper, which returns the caller's filter rather than anything read from the response.
     */
    override fun updateJobFilter(request: JobFilterUpdateRequest): Observable<JobFilterUpdateResult> {
        return jobService.updateJobFilter(
            request.access_token,
            request.filter_id,
            Gson().toJson(mapper.toJobFilterDto(request.filter))
        ).flatMap {
            mapJobFilterUpdate(request, it)
        }

    }

    /**
     * Returns every confirmed job, unfiltered; getConfirmedJobsNearPickup calls the same endpoint
     * and narrows the list.
     */
    override fun getConfirmedJobs(request: ConfirmedJobListRequest): Observable<ConfirmedJobListResult> {
        return jobService.getJobsConfirmed(request.access_token)
            .flatMap {
                mapConfirmedJobList(it)
            }
    }

    override fun getJobFilters(request: JobFilterListRequest): Observable<JobFilterListResult> {
        return jobService.getJobFilters(request.access_token)
            .flatMap {
                mapJobFilterList(it)
            }
    }

    /**
     * The filter list is converted and serialized into one JSON string. The cursor from the
     * previous page is sent along, and the next cursor comes back in the result.
     */
    override fun getJobPostings(request: JobPostingListRequest): Observable<JobPostingListResult> {
        return jobService.getJobsScheduled(
            request.access_token,
            request.vehicle_id,
            request.limit,
            Gson().toJson(mapper.toJobFilterDtos(request.filters)),
            request.cursor
        ).flatMap {
            mapJobPostingList(it)
        }
    }

    /**
     * pickupTime must match the text pattern that mapConfirmedJobsInWindow parses, otherwise no
     * time window can be built.
     */
    override fun getConfirmedJobsNearPickup(
        request: ConfirmedJobListRequest,
        pickupTime: String
    ): Observable<ConfirmedJobListResult> {
        return jobService.getJobsConfirmed(request.access_token)
            .flatMap {
                mapConfirmedJobsInWindow(pickupTime, it)
            }
    }

    /**
     * Like updateJobFilter, on success this returns the filter from the request, not one built
     * from the server's reply.
     */
    override fun createJobFilter(request: JobFilterCreateRequest): Observable<JobFilterCreateResult> {
        return jobService.newJobFilter(
            request.access_token,
            Gson().toJson(mapper.toJobFilterDto(request.filter))
        )
            .flatMap { mapJobFilterCreate(request, it) }
    }

    //region mapping
    private fun mapConfirmedJobsCount(response: Response<*>): ObservableSource<ConfirmedJobsCountResult> {
        return if (response.isSuccessful) {
            // A successful response with no body still counts as success and reports a count of 0.
            val count = (response.body() as ConfirmedJobsCountResponse?)?.count ?: 0
            Observable.just(ConfirmedJobsCountResult(true, null, count))
        } else {
            // The error body is read as a stream, and if Gson yields null a generic failure is
            // emitted. Malformed JSON makes Gson throw, and flatMap turns that into an error
            // signal on the stream instead of a result.
            Observable.just(
                Gson().fromJson(
                    response.errorBody()?.charStream(),
                    ConfirmedJobsCountResult::class.java
                ) ?: ConfirmedJobsCountResult(false, "Something went wrong.")
            )
        }
    }

    private fun mapJobDetail(response: Response<*>): ObservableSource<JobDetailResult> {
        var job: Job? = null

        if (response.isSuccessful) {
            // A 2xx reply with no body is treated as a failure, so a success result always carries
            // a mapped job.
            if (response.body() != null) {
                job = mapper.toJob(response.body() as JobDto)
            }else{
                return Observable.just(JobDetailResult(false, "Something went wrong.", null))
            }
            return Observable.just(JobDetailResult(true, "Success", job))
        } else {
            // A missing error body is interpolated as the text "null", so Gson receives that
            // literal instead of an empty string. Either gives no result, so a failed one is made.
            return Observable.just(
                Gson().fromJson(
                    "${response.errorBody()?.string()}",
                    JobDetailResult::class.java
                ) ?: JobDetailResult(false, "Something went wrong.", null)
            )
        }
    }

    /**
     * The empty list is sent only in the no-body failure; the HTTP-error fallback builds its
     * result without passing a list.
     */
    private fun mapJobFilterList(response: Response<*>): ObservableSource<JobFilterListResult> {
        var list = ArrayList<JobFilter>()
        if (response.isSuccessful) {
            if (response.body() == null) {
                return Observable.just(
                    JobFilterListResult(
                        false,
                        "Something went wrong.",
                        list
                    )
                )
            } else {

                // An empty array in the body still counts as success and gives an empty filter
                // list.
                list = mapper.toJobFilters(response.body() as ArrayList<JobFilterDto>)
                return Observable.just(JobFilterListResult(true, "", list))
            }
        } else {
            return Observable.just(
                Gson().fromJson(
                    "${response.errorBody()?.string()}",
                    JobFilterListResult::class.java
                ) ?: JobFilterListResult(false, "Something went wrong.")
            )
        }
    }

    private fun mapJobPostingList(response: Response<*>): ObservableSource<JobPostingListResult> {
        var list = ArrayList<Job>()
        if (response.isSuccessful) {
            // Success needs both a body and a non-null result field. A body whose result is
            // missing is reported as a failure with an empty list and no cursor.
            if ((response.body() as JobPostingsResponse?)?.result == null) {
                return Observable.just(
                    JobPostingListResult(
                        false,
                        "Something went wrong.",
                        list,
                        null
                    )
                )
            } else {
                // The cursor is read from the same body as the jobs, so the caller can ask for the
                // page that follows this one.
                list = mapper.toJobs((response.body() as JobPostingsResponse?)?.result)
                return Observable.just(
                    JobPostingListResult(
                        true,
                        "",
                        list,
                        (response.body() as JobPostingsResponse?)?.cursor
                    )
                )
            }
        } else {
            return Observable.just(
                Gson().fromJson<JobPostingListResult>(
                    "${response.errorBody()?.string()}",
                    JobPostingListResult::class.java
                ) ?: JobPostingListResult(false, "Something went wrong.")
            )
        }
    }

    private fun mapConfirmedJobList(response: Response<*>): ObservableSource<ConfirmedJobListResult> {
        var list = ArrayList<Job>()
        if (response.isSuccessful) {

            // Same rule as the postings list: both a missing body and a body without result end as
            // failures.
            if ((response.body() as ConfirmedJobListResponse?)?.result == null) {
                return Observable.just(
                    ConfirmedJobListResult(
                        false,
                        "Something went wrong."
                    )
                )
            } else {
                list =
                    mapper.toJobs((response.body() as ConfirmedJobListResponse?)?.result)
                return Observable.just(
                    ConfirmedJobListResult(
                        true,
                        "Success",
                        list
                    )
                )
            }
        } else {
            return Observable.just(
                Gson().fromJson(
                    "${response.errorBody()?.string()}",
                    ConfirmedJobListResult::class.java
                ) ?: ConfirmedJobListResult(false, "Something went wrong.")
            )
        }
    }

    /**
     * Logs "DELETE FILTER" with the filter id on every path. The status is "1" only when a 2xx
     * reply has a body and "2" otherwise; the body content itself is not inspected.
     */
    private fun mapJobFilterDelete(
        request: JobFilterDeleteRequest,
        response: Response<*>
    ): ObservableSource<JobFilterDeleteResult> {
        if (response.isSuccessful) {
            if (response.body() != null) {
                internalStorageManager.logEvent("DELETE FILTER: ${request.filter_id}", "1", "")
                return Observable.just(JobFilterDeleteResult(true, ""))
            } else {
                internalStorageManager.logEvent("DELETE FILTER: ${request.filter_id}", "2", "")
                return Observable.just(
                    JobFilterDeleteResult(
                        false,
                        "Something went wrong."
                    )
                )
            }
        } else {
            // The failure is logged before the error body is parsed, so the log entry exists even
            // if parsing throws.
            internalStorageManager.logEvent("DELETE FILTER: ${request.filter_id}", "2", "")
            return Observable.just(
                Gson().fromJson(
                    "${response.errorBody()?.string()}",
                    JobFilterDeleteResult::class.java
                ) ?: JobFilterDeleteResult(false, "Something went wrong.")
            )
        }
    }

    /**
     * On success and on both failure paths the result carries the filter the caller sent, so the
     * caller always gets back the filter it tried to save.
     */
    private fun mapJobFilterUpdate(
        request: JobFilterUpdateRequest,
        response: Response<*>
    ): ObservableSource<JobFilterUpdateResult> {
        return if (response.isSuccessful) {
            if (response.body() != null) {
                Observable.just(JobFilterUpdateResult(true, "", request.filter))
            } else {
                Observable.just(
                    JobFilterUpdateResult(
                        false,
                        "Something went wrong.",
                        request.filter
                    )
                )
            }
        } else {
            Observable.just(
                Gson().fromJson(
                    "${response.errorBody()?.string()}",
                    JobFilterUpdateResult::class.java
                ) ?: JobFilterUpdateResult(false, "Something went wrong.", request.filter)
            )
        }
    }

    /**
     * Unlike update, both failure paths return a null filter, so a non-null filter in the result
     * marks a successful create.
     */
    private fun mapJobFilterCreate(
        request: JobFilterCreateRequest,
        response: Response<*>
    ): ObservableSource<JobFilterCreateResult> {
        return if (response.isSuccessful) {
            if (response.body() != null) {
                Observable.just(JobFilterCreateResult(true, "", request.filter))
            } else {
                Observable.just(
                    JobFilterCreateResult(
                        false,
                        "Something went wrong.",
                        null
                    )
                )
            }
        } else {
            Observable.just(
                Gson().fromJson(
                    "${response.errorBody()?.string()}",
                    JobFilterCreateResult::class.java
                ) ?: JobFilterCreateResult(false, "Something went wrong.", null)
            )
        }
    }
    //endregion

    //region bid helpers
    private fun addMinutes(date: Date?, minutes: Int): Date? {
        // A null date stays null, and callers must check for that before using the bounds.
        if (date == null) return null
        // Calendar uses the default time zone. Adding minutes rolls over hour and day boundaries,
        // so 00:10 minus 30 minutes gives 23:40 on the previous day.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.MINUTE, minutes)
        return calendar.time
    }

    /**
     * Compares epoch milliseconds and includes both ends. With bounds 09:30 and 10:30, a job at
     * 10:30 is in range and one at 10:31 is not.
     */
    private fun isWithinRange(testDate: Date, startDate: Date, endDate: Date): Boolean {
        return testDate.time >= startDate.time && testDate.time <= endDate.time
    }
    //endregion

    //region bid
    private fun mapBidResult(
        request: JobBidRequest,
        response: Response<*>
    ): ObservableSource<JobBidResult> {
        if (response.isSuccessful) {
            // The body may be null even on a 2xx reply, in which case the ?. call makes the
            // comparison false and the bid counts as failed. Only the exact string "SUCCESS"
            // counts as success; any other value, including other letter case, is a failed bid
            // even though HTTP succeeded.
            val result = response.body() as JobBidResponse?

            if (result?.result == "SUCCESS") {
                internalStorageManager.logEvent("BID SCHEDULE JOB", "1", "SUCCESS")
                return Observable.just(JobBidResult(true, null, request.job))
            } else {
                internalStorageManager.logEvent("BID SCHEDULE JOB", "2", "Bid Failed")
                return Observable.just(
                    JobBidResult(
                        false,
                        "Bid Failed.",
                        request.job
                    )
                )
            }
        } else {
            // Any HTTP error is logged with the same message whatever its status code, and then
            // the error stream is parsed as a JobBidResult. A parsed result holds the job only if
            // the JSON supplied one, while the fallback always includes request.job.
            internalStorageManager.logEvent("BID SCHEDULE JOB", "2", "INTERNAL SERVER ERROR")
            return Observable.just(
                Gson().fromJson(
                    response.errorBody()?.charStream(),
                    JobBidResult::class.java
                ) ?: JobBidResult(false, "Something went wrong.", request.job)
            )
        }
    }

    /**
     * Keeps only the confirmed jobs whose pickup time falls within 30 minutes either side of
     * pickupTime.
     */
    private fun mapConfirmedJobsInWindow(
        pickupTime: String,
        response: Response<*>
    ): ObservableSource<ConfirmedJobListResult> {
        if (response.isSuccessful) {
            if ((response.body() as ConfirmedJobListResponse?)?.result != null) {
                val jobDate =
                    DateTimeUtils.parseDate(pickupTime, "dd/MM/yyy HH:mm:ss")
                // For example, a pickupTime of 10:00:00 gives bounds of 09:30:00 and 10:30:00, and
                // isWithinRange treats both as inclusive.
                val lowestTimeInterval = addMinutes(jobDate, -30)
                val highestTimeInterval = addMinutes(jobDate, 30)


                // Every job must have a pickup_time that parseDate turns into a date. A null
                // entry, a null time or a null parse result hits !! and throws. The same happens
                // with a pickupTime that gives null, once any job is tested, and flatMap then ends
                // the stream with an error instead of a result. With an empty result list nothing
                // is tested, so a bad pickupTime goes unnoticed and an empty success is emitted.
                val jobList: List<JobDto?>? =
                    (response.body() as ConfirmedJobListResponse?)?.result?.filter {
                        isWithinRange(
                            DateTimeUtils.parseDate(
                                it?.pickup_time!!,
                                "dd/MM/yyy HH:mm:ss"
                            )!!,
                            lowestTimeInterval!!,
                            highestTimeInterval!!
                        )
                    }

                // The filtered list is reported as a success even when no job falls inside the
                // window and the list is empty.
                val wrapList: ArrayList<Job> = mapper.toJobs(jobList)

                return Observable.just(
                    ConfirmedJobListResult(
                        true,
                        "Success",
                        wrapList
                    )
                )
            } else {
                return Observable.just(
                    ConfirmedJobListResult(
                        false,
                        "Something went wrong."
                    )
                )
            }
        } else {
            return Observable.just(
                Gson().fromJson(
                    "${response.errorBody()?.string()}",
                    ConfirmedJobListResult::class.java
                ) ?: ConfirmedJobListResult(false, "Something went wrong.")
            )
        }
    }
    //endregion
}
