/*
 * Shows one job's details and lets the user bid on it, call the passenger or open it on a map, as
 * an MVI view that pushes intents into three PublishSubjects and draws each state passed to
 * render. onCreate reads the job and the confirmed flag from the arguments newInstance builds.
 * onViewCreated then draws that job at once as a Loaded state and wires the list and buttons. Each
 * onResume requests the confirmed jobs tied to the job's pickup time. Bid-button taps go through a
 * per-position tap counter, and bus events bring back a captcha result, which reopens the bid
 * dialog, or a confirmed job to open.
 */
package com.ralrivio.valdenia.v2.app.features.job.detail

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseMviFragment
import com.ralrivio.valdenia.v2.app.features.confirmed_job.detail.JobDetailActivity
import com.ralrivio.valdenia.v2.app.features.job.map.JobMapActivity
import com.ralrivio.valdenia.v2.data.model.event.CaptchaSuccessEvent
import com.ralrivio.valdenia.v2.data.model.event.ConfirmedCloseJobEvent
import com.ralrivio.valdenia.v2.data.model.job.ConfirmedJobListRequest
import com.ralrivio.valdenia.v2.data.model.job.Job
import com.ralrivio.valdenia.v2.data.model.job.JobBidRequest
import com.ralrivio.valdenia.v2.utils.DateTimeUtils
import com.ralrivio.valdenia.v2.utils.view.ErrorDialogOkOnClickListener
import com.hwangjr.rxbus.annotation.Subscribe
import app.usecase.JobInteractor
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.inject
import app.state.JobDetailState
import java.util.Locale

class JobDetailFragment : BaseMviFragment<JobDetailState, JobDetailViewModel, JobDetailsPresenter>(),
  JobDetailViewModel {

  /**
   * Set from the arguments in onCreate and replaced on every Loaded state; while null, onResume
   * fetches nothing and bid taps are ignored.
   */
  private var job: Job? = null

  /**
   * Hot subjects: an intent emitted before anything subscribes is not replayed to later
   * subscribers.
   */
  private val jobDetailIntents =
    PublishSubject.create<JobInteractor.JobDetailIntent>()
  private val jobBidIntents =
    PublishSubject.create<JobInteractor.JobBidIntent>()
  override fun jobDetailIntent() = jobDetailIntents
  override fun jobBidIntent() = jobBidIntents

  /**
   * Matched in onRequestPermissionsResult so only the result of this fragment's call-permission
   * request starts a call.
   */
  private val callPermissionRequestCode = 1101
  private var isConfirmed: Boolean = false

  /**
   * Resolved lazily through Koin, so createPresenter returns the same instance each time it is
   * asked.
   */
  private val presenterInstance: JobDetailsPresenter by inject()
  override fun createPresenter(): JobDetailsPresenter =
    presenterInstance

  /**
   * Handed to the adapter at construction and refilled in place by onBatchState, which then
   * notifies the adapter.
   */
  private val jobs = mutableListOf<Job>()

  private val adapter = JobDetailsAdapter(jobs)

  private val confirmedJobIntents =
    PublishSubject.create<JobInteractor.ConfirmedCloseJobListIntent>()
  override fun confirmedCloseJobListIntent() = confirmedJobIntents

  companion object {

    /**
     * The keys "job" and "isConfirmedJob" must match the ones onCreate reads back.
     */
    fun newInstance(job: Job, isConfirmedJob: Boolean): JobDetailFragment {
      val frag = JobDetailFragment()
      val bundle = Bundle()
      bundle.putParcelable("job", job)
      bundle.putBoolean("isConfirmedJob", isConfirmedJob)
      frag.arguments = bundle
      return frag
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_job_details, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupRecyclerView()
    bindClickListeners()
  }

  /**
   * Requests the confirmed jobs again each time the fragment resumes, as long as a job is known.
   */
  override fun onResume() {
    super.onResume()

    job?.let {
      fetchConfirmedJobs(it)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Each of the nine state classes maps to exactly one handler, and nearly every handler starts by
   * dismissing the progress dialog.
   */
  override fun render(viewState: JobDetailState) {
    when (viewState) {
      is JobDetailState.Idle -> showProgress()
      is JobDetailState.Loading -> showNetworkErrorDialog()
      is JobDetailState.Failure -> onFailureState(viewState)
      is JobDetailState.Error -> onErrorState(viewState)
      is JobDetailState.Loaded -> onLoadedState(viewState)
      is JobDetailState.Invalid -> onInvalidState(viewState)
      is JobDetailState.Saved -> onSavedState(viewState)
      is JobDetailState.Notice -> onNoticeState(viewState)
      is JobDetailState.Batch -> onBatchState(viewState)
    }
  }

  /**
   * Runs before onViewCreated, so job and isConfirmed are already set when setupRecyclerView draws
   * the job; a missing flag counts as not confirmed.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      job = it.getParcelable("job")
      isConfirmed = it.getBoolean("isConfirmedJob", false)
    }
  }

  private fun onNoticeState(viewState: JobDetailState.Notice) {
    dismissProgress()
  }

  /**
   * The multiple-job section is shown only when the batch holds at least one job; an empty batch
   * clears the list and hides the section.
   */
  private fun onBatchState(viewState: JobDetailState.Batch) {
    dismissProgress()
    jobs.clear()
    jobs += viewState.jobs
    if (jobs.isNotEmpty()) {
      requireView().findViewById<LinearLayout>(R.id.linearMultipleJobLayout).visibility =
        View.VISIBLE
    } else {
      requireView().findViewById<LinearLayout>(R.id.linearMultipleJobLayout).visibility = View.GONE
    }
    adapter.notifyDataSetChanged()
  }

  /**
   * Draws the initial job through the same onLoadedState path a presenter state uses; it needs the
   * inflated view, hence the call from onViewCreated.
   */
  private fun setupRecyclerView() {
    job?.let {
      onLoadedState(JobDetailState.Loaded(it))
    }
    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    requireView().findViewById<RecyclerView>(R.id.rvConfirmedJobs).apply {
      this.layoutManager = layoutManager
      adapter = this@JobDetailFragment.adapter
    }
  }

  // A second tap at the same position asks for a captcha instead of opening the bid dialog.
  private fun handleRepeatedTap(x: Float, y: Float, job: Job) {
    // The key is the touch position inside the button, e.g. a tap at x=120.5, y=40.0 gives
    // "120.5:40.0". The first tap there stores 1 and opens the bid dialog, the second stores 2 and
    // asks for a captcha, and counts keep rising, so every later tap at that exact position also
    // gets the captcha. The map is saved after either branch.
    val repeatedTapMap = loader.bidTapCounts()
    val key = "${x}:${y}"

    val tapCount: Int = repeatedTapMap[key] ?: 0
    repeatedTapMap[key] = tapCount + 1

    if ((repeatedTapMap[key] ?: 0) >= 2) {
      // The CaptchaSuccessEvent handler below reopens the bid dialog with the event's job.
      showCaptcha(false, null)
    } else {
      showBidDialog(job)
    }

    loader.saveBidTapCounts(repeatedTapMap)
  }

  private fun showBidDialog(job: Job) {
    context?.let {

      val builder = AlertDialog.Builder(it)
      val inflater = it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      val dialogView = inflater.inflate(R.layout.job_bid_dialog_layout, null)
      builder.setView(dialogView)
      val dialog = builder.create()


      val tvTitle = dialogView.findViewById<TextView>(R.id.tvBiddingTitle)
      val tvTitleFormat = resources.getString(R.string.bidding_confirmation_title)

      // Shows only the last five characters of jobNo, e.g. "JOB0012345" gives "12345"; a number of
      // five characters or fewer is shown whole.
      tvTitle.text = String.format(
        tvTitleFormat,
        if (job.jobNo.length > 5) job.jobNo.substring(job.jobNo.length - 5, job.jobNo.length) else job
          .jobNo
      )


      val tvMessage = dialogView.findViewById<TextView>(R.id.tvBiddingMessage)
      val tvMessageFormat = resources.getString(R.string.bidding_confirmation_message)

      tvMessage.text =
        String.format(
          tvMessageFormat,
          DateTimeUtils.getJobPostingDateTime(job.pickupTime),
          job.pickupLocation
        )

      val btnBid = dialogView.findViewById<Button>(R.id.btnBid)
      val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
      // A null token or bidder id is sent as an empty string, and the dialog closes right after
      // the intent is emitted.
      btnBid.setOnClickListener { view ->
        val token = authToken ?: ""
        jobBidIntents.onNext(
          JobInteractor.JobBidIntent(
            JobBidRequest(
              token,
              job,
              loader.bidderId() ?: ""
            )
          )
        )
        dialog.dismiss()
      }

      btnCancel.setOnClickListener { view ->
        dialog.dismiss()
      }

      // Not cancelable, so only the Bid or Cancel button closes it.
      dialog.setCancelable(false)

      dialog.show()
    }
  }

  /**
   * The token is passed as it is, null included, together with the job's pickupTime.
   */
  private fun fetchConfirmedJobs(job: Job) {
    confirmedJobIntents.onNext(
      JobInteractor.ConfirmedCloseJobListIntent(
        ConfirmedJobListRequest(
          authToken
        ),
        job.pickupTime
      )
    )
  }

  /**
   * Shows the throwable's localized message under the information title.
   */
  private fun onFailureState(viewState: JobDetailState.Failure) {
    dismissProgress()
    context?.let {
      errorDialog.show(
        it,
        resources.getString(R.string.information),
        viewState.throwable.localizedMessage
      )
    }
  }

  private fun onInvalidState(viewState: JobDetailState.Invalid) {
    dismissProgress()
    context?.let {
      errorDialog.show(
        it,
        getString(R.string.error_title),
        viewState.message
      )
      // The listener is set after show and its onClick does nothing, so OK only closes the dialog.
      errorDialog.setListener(
        object : ErrorDialogOkOnClickListener {
          override fun onClick() {
          }
        }
      )
    }
  }

  /**
   * Wraps the message in a Throwable so the failure dialog shows it as its text.
   */
  private fun onErrorState(viewState: JobDetailState.Error) {
    dismissProgress()
    onFailureState(
      JobDetailState.Failure(
        Throwable(
          viewState.message
        )
      )
    )
  }

  private fun onSavedState(viewState: JobDetailState.Saved) {
    dismissProgress()
    context?.let {
      errorDialog.show(
        it,
        getString(R.string.information),
        "Successfully bid."
      )

      // After a successful bid, pressing OK finishes the hosting activity.
      errorDialog.setListener(
        object : ErrorDialogOkOnClickListener {
          override fun onClick() {
            activity?.finish()
          }
        }
      )
    }
  }

  private fun onLoadedState(viewState: JobDetailState.Loaded) {
    dismissProgress()
    job = viewState.job

    job?.apply {
      // The label string depends on isConfirmed; substring(5) drops the first five characters,
      // e.g. "JOB0012345" becomes "12345".
      if (isConfirmed) {
        with(requireView()) {
          findViewById<TextView>(R.id.tvJobNumber).text =
            getString(R.string.confirmed_job_job_no, jobNo.substring(5))
        }
      } else {
        with(requireView()) {
          findViewById<TextView>(R.id.tvJobNumber).text =
            getString(R.string.advance_job_job_no, jobNo.substring(5))
        }
      }

      with(requireView()) {
        findViewById<TextView>(R.id.tvJobType).text = product
        // Parses pickupTime as day/month/year with seconds and shows it with the weekday name and
        // without seconds.
        findViewById<TextView>(R.id.tvPickupDate).text =
          DateTimeUtils.formatDate(
            pickupTime,
            "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy (EEE) HH:mm"
          )

        findViewById<TextView>(R.id.tvPickupLocation).text = pickupLocation
        findViewById<TextView>(R.id.tvDestinationLocation).text =
          Html.fromHtml(
            "<b><font color=\"#525151\">${getString(R.string.destination)}</font></b> $destination"
          )

        // Compared upper-cased with Locale.ROOT, so "invoice" or "Invoice" also matches; any other
        // mode shows the raw bookingFee.
        when (paymentMode.uppercase(Locale.ROOT)) {
          "INVOICE" -> {
            findViewById<TextView>(R.id.tvBookingFee).text = getString(R.string.invoice)
          }
          "COMPLIMENTARY" -> {
            findViewById<TextView>(R.id.tvBookingFee).text = getString(R.string.complimentary)
          }
          else -> {
            findViewById<TextView>(R.id.tvBookingFee).text = this@apply.bookingFee
          }
        }

        if (flightInfo.isBlank()) {
          findViewById<LinearLayout>(R.id.layoutFlightInfo).visibility = View.GONE
        } else {
          findViewById<LinearLayout>(R.id.layoutFlightInfo).visibility = View.VISIBLE
          findViewById<TextView>(R.id.tvFlightInfo).text = this@apply.flightInfo
        }

        findViewById<TextView>(R.id.tvPassengerName).text = this@apply.paxName.toString()

        // Shown only for non-blank notes; otherwise the layout keeps whatever visibility it
        // already has.
        if (!this@apply.notesToDriver.isBlank()) {
          findViewById<LinearLayout>(R.id.layoutNotesToDriver).visibility = View.VISIBLE
          findViewById<TextView>(R.id.tvNotesToDriver).text = this@apply.notesToDriver
        }



        // Hidden only when paxContact is non-null and blank; a null contact leaves the call button
        // visible.
        if (this@apply.paxContact?.isBlank() == true) {
          findViewById<ImageView>(R.id.btnCallPax).visibility = View.GONE
        } else {
          findViewById<ImageView>(R.id.btnCallPax).visibility = View.VISIBLE
        }

        // The bid button appears only when bidToken is non-null and non-blank; its label includes
        // vehicle?.id, which may be null.
        if (this@apply.bidToken?.isBlank() == false) {
          val btnBidLabel = findViewById<Button>(R.id.btnBid)
          btnBidLabel.visibility = View.VISIBLE
          btnBidLabel.text =
            getString(
              R.string.bid_job_label,
              vehicle?.id
            )
        } else {
          findViewById<Button>(R.id.btnBid).visibility = View.GONE
        }
      }
    }
  }

  /**
   * The retry button only dismisses the dialog through dismissDialog, whose signature fits a
   * dialog click listener.
   */
  private fun showNetworkErrorDialog() {
    dismissProgress()
    context?.let {
      AlertDialog.Builder(it)
        .setTitle(resources.getString(R.string.oops))
        .setMessage(resources.getString(R.string.error_message_network))
        .setNegativeButton(resources.getString(R.string.retry), ::dismissDialog)
        .setCancelable(false)
        .apply {
          create()
          show()
        }
    }
  }

  /**
   * The pos argument is ignored.
   */
  private fun dismissDialog(dialog: DialogInterface, pos: Int) {
    dialog.dismiss()
  }

  private fun showProgress() {
    context?.let { progressDialog.show(it) }
  }

  private fun dismissProgress() {
    progressDialog.dismiss()
  }

  private fun bindClickListeners() {

    requireView().findViewById<ImageView>(R.id.btnCallPax).setOnClickListener {
      showCallConfirmation()
    }

    // The map opens only when isShouldShowOnMap is true, and that check passing implies job is
    // non-null at the job!! below.
    requireView().findViewById<RelativeLayout>(R.id.rvMapSmartLoading).setOnClickListener {
      context?.apply {
        if (job?.isShouldShowOnMap == true) {
          JobMapActivity.start(this, job!!)
        } else {
          errorDialog.show(
            this,
            getString(R.string.information),
            getString(R.string.map_is_not_available)
          )
        }
      }
    }

    // Every touch event goes on to the button, which performs the click once, on ACTION_UP.
    requireView().findViewById<Button>(R.id.btnBid)
      .setOnTouchListener { view: View, motionEvent: MotionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_UP) {
          run {
            job?.let {
              handleRepeatedTap(motionEvent.x, motionEvent.y, it)
            }
          }
        }
        false
      }
  }

  private fun showCallConfirmation() {
    context?.let {
      val dialog = AlertDialog.Builder(it)
        .setTitle(resources.getString(R.string.information))
        .setMessage(getString(R.string.call_confirmation, job?.paxContact))
        .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
          dialog.dismiss()
        }
        .setPositiveButton(resources.getString(R.string.ok)) { dialog, _ ->
          dialog.dismiss()
          requestCallPermission()
        }
        .create()
      dialog.show()
    }
  }

  /**
   * Uses the fragment's own requestPermissions, so the answer comes back to
   * onRequestPermissionsResult in this class; if already granted it calls straight away.
   */
  private fun requestCallPermission() {
    context?.let { context ->
      activity?.let { activity ->
        if (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CALL_PHONE
          ) != PackageManager.PERMISSION_GRANTED
        ) {
          requestPermissions(
            arrayOf(Manifest.permission.CALL_PHONE),
            callPermissionRequestCode
          )
        } else {
          callPassenger()
        }
      }
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Only the first grant result is checked, and a denial does nothing.
    if (requestCode == callPermissionRequestCode && grantResults.isNotEmpty() &&
      grantResults[0] == PackageManager.PERMISSION_GRANTED
    ) {
      callPassenger()
    }
  }

  private fun callPassenger() {
    // ACTION_CALL places the call directly rather than opening the dialer, which is why CALL_PHONE
    // is requested first.
    val callIntent = Intent(Intent.ACTION_CALL)
    callIntent.data = Uri.parse("tel:" + job?.paxContact)
    startActivity(callIntent)
  }

  /**
   * Called by RxBus when a CaptchaSuccessEvent is posted; an event with a null job is ignored.
   */
  @Subscribe
  fun onCaptchaSuccess(event: CaptchaSuccessEvent) {
    event.job?.let { showBidDialog(it) }
  }

  /**
   * Opens JobDetailActivity with the event's job and the confirmed flag set to true.
   */
  @Subscribe
  fun onConfirmedCloseJob(event: ConfirmedCloseJobEvent) {
    context?.let {
      JobDetailActivity.start(it, event.job, true)
    }
  }
}
