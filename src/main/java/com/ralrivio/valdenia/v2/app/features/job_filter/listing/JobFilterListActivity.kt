/*
 * Lists the user's saved job filters, refreshes them, opens the detail screen to add or edit one,
 * and deletes one from a row's context menu. User actions become intents pushed into two
 * PublishSubjects that the presenter subscribes to. Results come back as states through render,
 * which updates the progress indicator, refresh spinner, dialogs and adapter. A successful load
 * also stores the list so the add button can enforce its limit, and an Empty state triggers
 * another load.
 */
package com.ralrivio.valdenia.v2.app.features.job_filter.listing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.job_filter.detail.JobFilterDetailsActivity
import com.ralrivio.valdenia.v2.data.model.job.JobFilter
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDeleteRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterListRequest
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_job_filter_list.*
import org.koin.android.ext.android.inject
import app.state.JobFilterListState
import app.usecase.JobFilterUseCase

class JobFilterListActivity :
    BaseActivity<JobFilterListState, JobFilterListViewModel, JobFilterListPresenter>(),
    JobFilterListViewModel,
    JobFilterAdapter.OnJobFilterClickListener,
    JobFilterAdapter.OnJobFilterDeleteListener {

    /**
     * PublishSubject emits only to current subscribers, so anything pushed before the presenter
     * binds is lost.
     */
    private val listIntentSubject = PublishSubject.create<JobFilterUseCase.JobFilterListIntent>()
    private val deleteIntentSubject =
        PublishSubject.create<JobFilterUseCase.JobFilterDeleteIntent>()

    private val presenter: JobFilterListPresenter by inject()
    override fun createPresenter() = presenter
    /**
     * Delete intents flow through deleteIntent and list intents through listIntent, and the
     * presenter binds them by these names.
     */
    override val deleteIntent: PublishSubject<JobFilterUseCase.JobFilterDeleteIntent>
        get() = deleteIntentSubject

    override val listIntent: PublishSubject<JobFilterUseCase.JobFilterListIntent>
        get() = listIntentSubject

    private var adapter: JobFilterAdapter? = null
    /**
     * Replaced only on Success, so the add limit counts the last successfully loaded list.
     */
    private var jobFilters = arrayListOf<JobFilter>()

    companion object {
        fun start(context: Context) {
            Intent(context, JobFilterListActivity::class.java).also {
                context.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_filter_list)

        setupList()
        bindClickListeners()
    }

    override fun onStart() {
        super.onStart()

        // Loading here rather than in onCreate refreshes the list each time the screen becomes
        // visible again, such as after returning from the detail screen; it runs after
        // super.onStart() so any presenter binding done there happens first.
        loadJobFilters()
    }

    private fun bindClickListeners() {
        // Pull-to-refresh and the retry button both go through loadJobFilters, the same path as
        // onStart.
        refreshJob.setOnRefreshListener {
            loadJobFilters()
        }

        addFilterBtn.setOnClickListener {
            // Five is the cap: with 4 filters the detail screen opens with null for a new filter,
            // and with 5 a toast is shown instead.
            if (jobFilters.size < 5)
                JobFilterDetailsActivity.start(this, null)
            else
                infoToast.show("You can add 5 filters maximum.")
        }

        retryButton.setOnClickListener {
            loadJobFilters()
        }
    }

    private fun setupList() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvFilterList.layoutManager = layoutManager
        adapter = JobFilterAdapter()
        rvFilterList.adapter = adapter

        loader.logEvent("SHOW FAVORITE FILTERS", "1", "")
    }

    override fun render(viewState: JobFilterListState) {
        when (viewState) {
            is JobFilterListState.Idle -> {
                showProgress()
            }

            is JobFilterListState.Loading -> {
                showNetworkErrorDialog()
            }

            is JobFilterListState.Failure -> {
                handleFailure(viewState)
            }

            is JobFilterListState.Error -> {
                handleError(viewState)
            }

            is JobFilterListState.Success -> {
                handleSuccess(viewState)
            }

            is JobFilterListState.Notice -> {
                handleNotice(viewState)
            }

            is JobFilterListState.Empty -> {
                handleEmpty(viewState)
            }
        }
    }

    /**
     * Shows the throwable's localized message in the error dialog, after stopping both the
     * progress indicator and the pull-to-refresh spinner.
     */
    private fun handleFailure(viewState: JobFilterListState.Failure) {
        dismissProgress()
        refreshJob.isRefreshing = false
        errorDialog.show(
            this,
            this.resources.getString(R.string.information),
            viewState.throwable.localizedMessage
        )
    }

    private fun handleError(viewState: JobFilterListState.Error) {
        dismissProgress()
        refreshJob.isRefreshing = false
        showError(viewState.message)
    }

    private fun handleSuccess(viewState: JobFilterListState.Success) {
        dismissProgress()
        refreshJob.isRefreshing = false

        // The adapter gets this activity as both click and delete listener; vehicle?.type ==
        // "NORMAL" is false when vehicle is null, which leaves the row group visible.
        jobFilters = viewState.jobFilterList
        adapter?.setData(
            viewState.jobFilterList,
            this,
            this,
            vehicle?.type == "NORMAL"
        )
    }

    private fun handleNotice(viewState: JobFilterListState.Notice) {
        dismissProgress()
        errorDialog.show(
            this,
            this.resources.getString(R.string.information),
            viewState.message
        )
    }

    override fun onJobFilterClick(jobFilter: JobFilter, position: Int) {
        JobFilterDetailsActivity.start(this, jobFilter)
    }

    override fun onJobFilterDelete(jobFilter: JobFilter, position: Int) {
        deleteFilter(jobFilter)
    }

    private fun deleteFilter(jobFilter: JobFilter) {
        // Sends a delete request for the filter's id, with a null access token sent as an empty
        // string. The resulting state arrives later through render.
        deleteIntentSubject.onNext(
            JobFilterUseCase.JobFilterDeleteIntent(
                JobFilterDeleteRequest(
                    access_token = accessToken ?: "",
                    filter_id = jobFilter.filterId
                )
            )
        )
    }

    /**
     * An Empty state shows a toast and requests the list again, so the rows are rebuilt through
     * the normal Success path.
     */
    private fun handleEmpty(state: JobFilterListState.Empty) {
        dismissProgress()
        infoToast.show("Filter deleted!")
        loadJobFilters()
    }

    private fun loadJobFilters() {
        listIntentSubject.onNext(
            JobFilterUseCase.JobFilterListIntent(
                JobFilterListRequest(
                    access_token = accessToken ?: ""
                )
            )
        )
    }
}
