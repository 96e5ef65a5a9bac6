/*
 * States for editing one job filter: Filtered exposes its JobFilter, while Saved, Cleared, Applied
 * and Reset keep theirs private, and five cases carry only a message.
 */
package app.state

import com.ralrivio.valdenia.v2.data.model.job.JobFilter

sealed class JobFilterState {
    object Idle: JobFilterState()
    object Loading: JobFilterState()
    object Empty: JobFilterState()
    /**
     * The constructor is protected in a final class, so only Draft itself can create one, and
     * reading the lateinit label before it is assigned throws.
     */
    class Draft protected constructor() : JobFilterState() {
        lateinit var label: String
            private set
    }
    class Filtered(val jobFilter: JobFilter) : JobFilterState()
    class Saved(private val jobFilter: JobFilter) : JobFilterState()
    class Cleared(private val jobFilter: JobFilter) : JobFilterState()
    class Warning(val message: String) : JobFilterState()
    class Info(val message: String) : JobFilterState()
    class Notice(val message: String) : JobFilterState()
    class Hint(val message: String) : JobFilterState()
    class Applied(private val jobFilter: JobFilter) : JobFilterState()
    class Reset(private val jobFilter: JobFilter) : JobFilterState()
    class Error(val message: String): JobFilterState()
    class Failure(val throwable: Throwable): JobFilterState()

}
