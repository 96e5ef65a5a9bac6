/*
 * Job list load states, where Success carries a MutableList, so any holder of the state can change
 * the list.
 */
package app.state

import com.ralrivio.valdenia.v2.data.model.job.Job

sealed class JobListState {
    object Idle: JobListState()
    object Loading: JobListState()
    class Success(val jobList: MutableList<Job>) : JobListState()
    class Error(val message: String): JobListState()
    class Failure(val throwable: Throwable): JobListState()

}
