/*
 * Filter search states: Results holds matched filters, Loaded holds the jobs found, and Warning,
 * Notice and Error hold messages for the screen.
 */
package app.state

import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.data.model.job.JobFilter

sealed class JobFilterSearchState {
    object Idle: JobFilterSearchState()
    object Loading: JobFilterSearchState()
    class Results(val jobFilterList: ArrayList<JobFilter>) : JobFilterSearchState()
    class Saved(private val job: Job) : JobFilterSearchState()
    /**
     * The payload is private and nullable, so only jobList can be read from outside.
     */
    class Loaded(val jobList: ArrayList<Job>, private val payload: Any?) : JobFilterSearchState()
    class Warning(val message: String) : JobFilterSearchState()
    class Notice(val message: String) : JobFilterSearchState()
    class Error(val message: String): JobFilterSearchState()
    class Failure(val throwable: Throwable): JobFilterSearchState()

}
