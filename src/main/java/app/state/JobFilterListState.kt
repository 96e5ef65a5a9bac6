/*
 * Filter list load states, where Empty is its own object, separate from Success, which carries the
 * ArrayList of JobFilter entries.
 */
package app.state

import com.ralrivio.valdenia.v2.data.model.job.JobFilter

sealed class JobFilterListState {
    object Idle: JobFilterListState()
    object Loading: JobFilterListState()
    object Empty: JobFilterListState()
    class Success(val jobFilterList: ArrayList<JobFilter>) : JobFilterListState()
    class Error(val message: String): JobFilterListState()
    class Notice(val message: String): JobFilterListState()
    class Failure(val throwable: Throwable): JobFilterListState()

}
