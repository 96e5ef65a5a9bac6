/*
 * States for one job's screen: Loaded and Saved wrap a single Job, Batch wraps a mutable list, and
 * Invalid, Notice and Error carry text.
 */
package app.state

import com.ralrivio.valdenia.v2.data.model.job.Job

sealed class JobDetailState {
    object Idle: JobDetailState()
    object Loading: JobDetailState()
    class Loaded(val job: Job) : JobDetailState()
    /**
     * The job is private, so a Saved only signals the outcome to observers.
     */
    class Saved(private val job: Job) : JobDetailState()
    class Batch(val jobs: MutableList<Job>) : JobDetailState()
    class Invalid(val message: String) : JobDetailState()
    class Notice(private val message: String) : JobDetailState()
    class Error(val message: String): JobDetailState()
    class Failure(val throwable: Throwable): JobDetailState()

}
