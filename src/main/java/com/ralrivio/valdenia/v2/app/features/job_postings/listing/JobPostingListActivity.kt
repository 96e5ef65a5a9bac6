/*
 * Lists job postings and lets the user filter them, open one in a detail screen, or bid on one
 * after confirming. Requests go to the presenter through three subjects, and results come back as
 * states in render. A refresh first asks for the filter list. Its result sets the filter button
 * style and then asks for postings with the active filters, and that result fills the adapter.
 * Refresh and bid taps are counted per screen position through loader. A repeated tap at one
 * position shows a captcha, and the captcha's success event resumes the refresh or the bid.
 */
package com.ralrivio.valdenia.v2.app.features.job_postings.listing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.state.JobFilterSearchState
import app.usecase.JobUseCase
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.job_filter.listing.JobFilterListActivity
import com.ralrivio.valdenia.v2.app.features.job_postings.detail.JobPostingDetailsActivity
import com.ralrivio.valdenia.v2.data.model.event.CaptchaSuccessEvent
import com.ralrivio.valdenia.v2.data.model.event.JobBidEvent
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.data.model.job.JobBidRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilter
import com.ralrivio.valdenia.v2.data.model.job.JobFilterListRequest
import com.ralrivio.valdenia.v2.data.model.job.JobPostingListRequest
import com.ralrivio.valdenia.v2.utils.DateTimeUtils
import com.hwangjr.rxbus.annotation.Subscribe
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_job_postings.*
import org.koin.android.ext.android.inject
import java.util.Date

class JobPostingListActivity : BaseActivity<JobFilterSearchState, JobPostingListView, JobPostingListPresenter>(),
        JobPostingListView, JobPostingAdapter.OnClickJobListener {

    private val presenter by inject<JobPostingListPresenter>()

    /**
     * Each subject feeds one presenter stream. filterListIntent loads filters, postingListIntent
     * loads postings and bidIntent submits a bid.
     */
    override val filterListIntent: PublishSubject<JobUseCase.JobFilterListIntent> = PublishSubject.create()
    override val postingListIntent: PublishSubject<JobUseCase.JobPostingListIntent> = PublishSubject.create()
    override val bidIntent: PublishSubject<JobUseCase.JobBidIntent> = PublishSubject.create()

    /**
     * Null until setupList runs in onCreate, which is why the calls on it are safe calls.
     */
    private var adapter: JobPostingAdapter? = null

    /**
     * Holds the last filter list from showFilters. Only its active entries are sent with the
     * postings request.
     */
    private var filters = ArrayList<JobFilter>()
    /**
     * Replaced on each postings result. This is the list handed to the detail screen along with
     * the tapped index.
     */
    private var jobs = ArrayList<Job>()

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, JobPostingListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_postings)
        setupList()
        bindListeners()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to this screen, such as coming back from the filter screen,
        // so the list reloads each time with the current filters.
        requestJobList()
    }

    override fun createPresenter() = presenter

    private fun setupList() {
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvJobs.layoutManager = manager
        adapter = JobPostingAdapter()
        rvJobs.adapter = adapter
        loader.logEvent("SHOW SCHEDULED JOB LIST", "1", "")
    }

    override fun onClickJob(job: Job, position: Int) {
        // position is used as an index into jobs, so the adapter and jobs must hold the same list.
        // showJobs sets both together.
        JobPostingDetailsActivity.start(this, jobs, position)
    }

    private fun bindListeners() {
        // Pull to refresh reloads directly and skips the tap counting that the refresh button goes
        // through.
        srlRefresh.setOnRefreshListener { requestJobList() }
        // The click does nothing by itself. The touch listener below handles ACTION_UP and leaves
        // every event to the button, so normal click handling still runs.
        btnRefresh.setOnClickListener { }
        btnRefresh.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // MotionEvent x and y are relative to the button, so the same point on it always
                // gives the same key.
                recordTap(event.x, event.y)
            }
            return@setOnTouchListener false
        }
        txtFilter.setOnClickListener { JobFilterListActivity.start(this) }
    }

    private fun showJobs(results: JobFilterSearchState.Loaded) {
        dismissProgress()
        srlRefresh.isRefreshing = false
        jobs = results.jobList
        adapter?.setJobs(jobs, this)
        // The scroll is posted so that it runs after the adapter change has been applied.
        rvJobs.post(this::scrollListToTop)
    }

    private fun scrollListToTop() {
        rvJobs.scrollToPosition(0)
    }

    private fun showFilters(results: JobFilterSearchState.Results) {
        dismissProgress()
        srlRefresh.isRefreshing = false
        filters = results.jobFilterList
        // Any active filter turns the button green. No active filter, or an empty list, turns it
        // gray.
        val hasActiveFilters = filters.any { it.isActive }
        if (hasActiveFilters) {
            txtFilter.background = getDrawable(R.drawable.button_filter_green_drawable)
        } else {
            txtFilter.background = getDrawable(R.drawable.button_filter_gray_drawable)
        }
        // Padding is set again after the background changes, since a new background drawable can
        // change the view's padding.
        txtFilter.setPadding(30, 30, 30, 30)

        // Postings are requested only after the filters arrive, so the request uses the fresh set
        // of active filters.
        requestJobPostings()
    }

    private fun showErrorMessage(results: JobFilterSearchState.Notice) {
        dismissProgress()
        srlRefresh.isRefreshing = false
        errorDialog.show(this, resources.getString(R.string.information), results.message)
    }

    private fun showLoadError(results: JobFilterSearchState.Failure) {
        dismissProgress()
        srlRefresh.isRefreshing = false
        errorDialog.show(this, resources.getString(R.string.information), results.throwable.localizedMessage)
    }

    private fun showPostingsError(results: JobFilterSearchState.Error) {
        dismissProgress()
        srlRefresh.isRefreshing = false
        showError(results.message)
    }

    private fun showBidSuccess(results: JobFilterSearchState.Saved) {
        dismissProgress()
        errorDialog.show(this, getString(R.string.information), "Successfully bid.")
        // After a successful bid the list reloads from the filter step.
        this.requestJobList()
    }

    private fun showBidError(results: JobFilterSearchState.Warning) {
        dismissProgress()
        errorDialog.show(this, getString(R.string.error_title), results.message)
        // A failed bid also reloads, so the list reflects the server's current state.
        this.requestJobList()
    }

    private fun showBidConfirmation(job: Job) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        // The title uses the last five characters of jobNo, or all of it when it has five or
        // fewer. For example, A1234567 gives 34567.
        alertDialogBuilder.setTitle(String.format(resources.getString(R.string.bidding_confirmation_title),
            if (job.jobNo.length > 5) job.jobNo.substring(job.jobNo.length - 5, job.jobNo.length) else job.jobNo))
            .setMessage(String.format(resources.getString(R.string.bidding_confirmation_message),
                DateTimeUtils.getJobPostingDateTime(job.pickupTime),
                job.pickupLocation))
            .setPositiveButton(resources.getString(R.string.bid)) { dialog, _ ->
                this.bidIntent.onNext(JobUseCase.JobBidIntent(JobBidRequest(this.accessToken
                        ?: "", job, loader.bidderId() ?: "")))
                dialog.dismiss()
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .create().apply {
                // Not cancelable, so only the bid and cancel buttons close the dialog.
                setCancelable(false)
                show()
            }
    }

    override fun render(viewState: JobFilterSearchState) {
        // Idle shows the progress indicator that the result, error and bid handlers below dismiss.
        when (viewState) {
            is JobFilterSearchState.Idle -> showProgress()
            is JobFilterSearchState.Loading -> showNetworkErrorDialog()
            is JobFilterSearchState.Failure -> showLoadError(viewState)
            is JobFilterSearchState.Error -> showPostingsError(viewState)
            is JobFilterSearchState.Results -> showFilters(viewState)
            is JobFilterSearchState.Notice -> showErrorMessage(viewState)
            is JobFilterSearchState.Loaded -> showJobs(viewState)
            is JobFilterSearchState.Warning -> showBidError(viewState)
            is JobFilterSearchState.Saved -> showBidSuccess(viewState)
        }
    }

    private fun requestJobList() {
        // A missing token is sent as an empty string instead of skipping the request.
        val accessToken = accessToken ?: ""
        filterListIntent.onNext(JobUseCase.JobFilterListIntent(JobFilterListRequest(accessToken)))
    }

    private fun requestJobPostings() {
        val accessToken = accessToken ?: ""
        val vehicleId = vehicle?.id ?: ""
        val activeFilters = filters.filter { it.isActive }
        // Only active filters are sent, copied into a new ArrayList. A missing vehicle gives an
        // empty id.
        postingListIntent.onNext(JobUseCase.JobPostingListIntent(JobPostingListRequest(accessToken, vehicleId, "999", ArrayList(activeFilters), null)))
    }

    // Counts taps per screen position; a repeated tap at the same spot asks for a captcha instead of refreshing.
    private fun recordTap(x: Float, y: Float) {
        loader.saveLastTapTime(Date().time)
        // The counts are read from loader, changed here and saved back at the end, so they persist
        // across taps.
        val taps = loader.refreshTapCounts()
        val key = "$x:$y"
        taps[key] = (taps[key] ?: 0) + 1
        // Example: the first tap at 12.0:40.0 stores 1 and refreshes. A second tap at exactly that
        // spot makes 2 and shows the captcha instead. Counts are not reset here, so every later
        // tap at that spot also shows it.
        if ((taps[key] ?: 0) >= 2) {
            // The null job makes onCaptchaSuccess refresh rather than open a bid.
            this.showCaptcha(false, null)
        } else {
            this.requestJobList()
        }
        loader.saveRefreshTapCounts(taps)
    }

    // Same position check as recordTap, applied to bid taps.
    @Subscribe
    fun onJobBid(event: JobBidEvent) {
        // Bid taps use their own count map, so taps at a position on the refresh button do not
        // count toward bids.
        val taps = loader.bidTapCounts()
        val key = "${event.x}:${event.y}"
        taps[key] = (taps[key] ?: 0) + 1
        if ((taps[key] ?: 0) >= 2) {
            // Passing the job lets a successful captcha reopen that job's bid confirmation.
            this.showCaptcha(false, event.job)
        } else {
            this.showBidConfirmation(event.job)
        }
        loader.saveBidTapCounts(taps)
    }

    @Subscribe
    fun onCaptchaSuccess(event: CaptchaSuccessEvent) {
        // A job in the event means the captcha guarded a bid, and no job means it guarded a
        // refresh.
        if (event.job != null) {
            showBidConfirmation(event.job)
        } else {
            this.requestJobList()
        }
    }
}
