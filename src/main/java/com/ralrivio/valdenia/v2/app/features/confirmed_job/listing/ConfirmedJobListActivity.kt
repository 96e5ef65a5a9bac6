/*
 * Shows the confirmed jobs for one day at a time, with buttons that step to the previous or next
 * day. onResume and swipe-to-refresh push an intent carrying the access token into jobListIntents.
 * The Koin-supplied presenter turns each intent into JobListState values, which come back through
 * render. A Success copies the full list into jobList. refreshJobList then filters it down to
 * showedDate into filteredConfirmedJobList, which the adapter shares. The day buttons only move
 * showedDate and filter the cached jobList again, with no new request.
 */
package com.ralrivio.valdenia.v2.app.features.confirmed_job.listing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import app.state.JobListState
import app.usecase.ConfirmedJobListUseCase

import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.confirmed_job.detail.JobDetailActivity
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobListRequest
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.utils.DateTimeUtils.formatDate

import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_confirmed_job_list.*

import org.koin.android.ext.android.get

class ConfirmedJobListActivity : BaseActivity<JobListState, ConfirmedJobListView, ConfirmedJobListPresenter>(), ConfirmedJobListView {
    /**
     * A PublishSubject does not replay, so an intent emitted before the presenter subscribes
     * through confirmedJobListIntent is lost.
     */
    private val jobListIntents: PublishSubject<ConfirmedJobListUseCase.ConfirmedJobListIntent> = PublishSubject.create()
    override fun confirmedJobListIntent(): PublishSubject<ConfirmedJobListUseCase.ConfirmedJobListIntent> {
        return jobListIntents
    }

    /**
     * Lazy, so Koin resolves the presenter only when createPresenter first reads value.
     */
    private val presenter: Lazy<ConfirmedJobListPresenter> = lazy { get<ConfirmedJobListPresenter>() }
    /**
     * Starts at the current date and time, and the day buttons shift it by whole days. Only its
     * calendar day matters for filtering.
     */
    private val showedDate : Calendar = Calendar.getInstance()
    private val jobList: ArrayList<Job> = ArrayList()
    private val filteredConfirmedJobList: ArrayList<Job> = ArrayList()
    /**
     * The adapter holds this same ArrayList instance, so refreshJobList edits it in place and then
     * calls notifyDataSetChanged.
     */
    private val adapter : JobListAdapter = JobListAdapter(filteredConfirmedJobList)

    private val today = "(EEE) dd MMM"
    private val tomorrow = "(EEE) dd MMM"
    private val defaultPattern = "EEE dd MMM"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmed_job_list)
        setupViews()
        bindListeners()
    }

    companion object Navigator {
        fun start(context: Context) {
            context.startActivity(Intent(context, ConfirmedJobListActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        loader.logEvent("SHOW CONFIRMED JOB LIST", "1", "")
        requestJobList()
    }

    /**
     * Matches on day of year only. For example, if today is day 100 and showedDate is day 101,
     * this returns "Tomorrow …" and shows previousDayButton. The else branch leaves that button's
     * visibility as it was.
     */
    private fun getDateLabel(): String {
        val calendar = Calendar.getInstance()
        val tomorrowCal = Calendar.getInstance()
        tomorrowCal.add(Calendar.DAY_OF_YEAR, 1)

        return when (showedDate.get(Calendar.DAY_OF_YEAR)) {
            calendar.get(Calendar.DAY_OF_YEAR) -> {
                previousDayButton.visibility = View.GONE
                return "Today ${formatDate(showedDate.time, today)}"
            }
            tomorrowCal.get(Calendar.DAY_OF_YEAR) -> {
                previousDayButton.visibility = View.VISIBLE
                return "Tomorrow ${formatDate(showedDate.time, tomorrow)}"
            }
            else -> {
                formatDate(showedDate.time, defaultPattern)
            }
        }
    }

    override fun render(viewState: JobListState) {
        when (viewState) {
            is JobListState.Idle -> showProgress()
            is JobListState.Loading -> showNetworkErrorDialog()
            is JobListState.Failure -> showError(viewState)
            is JobListState.Error -> showError(viewState.message)
            is JobListState.Success -> onJobsLoaded(viewState.jobList)
        }
    }

    /**
     * Replaces the cached jobs in place and then rebuilds the per-day view from them.
     */
    private fun onJobsLoaded(list: List<Job>) {
        dismissProgress()
        if (jobList.isNotEmpty()) {
            jobList.clear()
        }

        jobList.addAll(list)

        refreshJobList()
    }

    private fun createItemClickListener(): ItemSelectListener {
        return object : ItemSelectListener {
            override fun onItemSelected(position: Int) {
                // position indexes filteredConfirmedJobList, the list the adapter displays, so it
                // maps to the tapped row.
                JobDetailActivity.start(this@ConfirmedJobListActivity, this@ConfirmedJobListActivity.filteredConfirmedJobList[position], true)
            }
        }
    }

    private fun showError(failure: JobListState.Failure) {
        dismissProgress()
        errorDialog.show(this, resources.getString(R.string.oops), failure.throwable.localizedMessage)
    }

    private fun setupViews() {
        adapter.setListener(createItemClickListener())
        rvJobList.adapter = adapter

        tv_toolbar_title.text = getString(R.string.confirmed_job_title)
    }

    private fun bindListeners() {
        swipeRefresh.setOnRefreshListener {
            requestJobList()
        }

        // Both day buttons move showedDate and filter the cached jobList again, without a network
        // request.
        nextDayButton.setOnClickListener{
            showedDate.add(Calendar.DAY_OF_MONTH, 1)
            refreshJobList()
        }

        previousDayButton.setOnClickListener{
            showedDate.add(Calendar.DAY_OF_MONTH, -1)
            refreshJobList()
        }
    }


    override fun createPresenter(): ConfirmedJobListPresenter {
        return presenter.value
    }

    /**
     * Sets the label first, because getDateLabel also sets previousDayButton visibility. It also
     * stops any swipe spinner, since a Success reaches here after a refresh.
     */
    private fun refreshJobList() {
        tvDateOfJob.text = getDateLabel()

        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }

        if (filteredConfirmedJobList.isNotEmpty()) {
            filteredConfirmedJobList.clear()
        }

        // Both sides are reduced to yyyy-MM-dd, so a job matches when its pickupTime, read as
        // dd/MM/yyyy HH:mm:ss, falls on showedDate's calendar day, whatever the hour.
        val showedDateValue = formatDate(showedDate.time, "yyyy-MM-dd")
        filteredConfirmedJobList.addAll(jobList.filter { formatDate(it.pickupTime, "dd/MM/yyyy HH:mm:ss","yyyy-MM-dd") ==  showedDateValue })

        // Set previous day job count, display job count if > 0, else do not display
        val previousDayJobCount = countJobsOnDay(-1)
        if (previousDayJobCount > 0)
            previousDayButton.text = "($previousDayJobCount)"
        else
            previousDayButton.text = ""

        // Set next day job count, display job count if > 0, else do not display
        val nextDayJobCount = countJobsOnDay(1)
        if (nextDayJobCount > 0)
            nextDayButton.text = "($nextDayJobCount)"
        else
            nextDayButton.text = ""

        adapter.notifyDataSetChanged()
    }

    /**
     * Works on a clone so that showedDate itself does not move. numOfDay -1 counts the jobs on the
     * day before showedDate, and 1 counts those on the day after.
     */
    private fun countJobsOnDay(numOfDay: Int): Int {
        val prev = showedDate.clone() as Calendar
        prev.add(Calendar.DAY_OF_YEAR, numOfDay)
        val prevValue = formatDate(prev.time, "yyyy-MM-dd")

        return jobList.filter { formatDate(it.pickupTime, "dd/MM/yyyy HH:mm:ss","yyyy-MM-dd") == prevValue }.size
    }

    private fun requestJobList() {
        // The presenter flatMaps each intent, so the results of overlapping requests are all
        // rendered.
        jobListIntents.onNext(ConfirmedJobListUseCase.ConfirmedJobListIntent(ConfirmedJobListRequest(accessToken)))
    }
}
