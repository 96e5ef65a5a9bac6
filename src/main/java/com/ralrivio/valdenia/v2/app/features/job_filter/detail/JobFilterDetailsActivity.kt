/*
 * Shows one job filter for viewing, editing and saving. It opens as a new filter when launched
 * without one, or as an existing filter passed in the launch intent. Edits from the pickup day,
 * time, product type and zone dialogs replace jobFilter with a modified copy and redraw the screen
 * through renderFilter. Button taps build request objects from jobFilter and the access token,
 * then push them into one PublishSubject per action, which the presenter obtains through the
 * intent getters. The presenter answers by calling render with a JobFilterState, and its subtype
 * picks a handler that hides progress and then shows an error, shows a confirmation dialog or
 * closes the screen.
 */
package com.ralrivio.valdenia.v2.app.features.job_filter.detail

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.data.model.job.JobFilter
import com.ralrivio.valdenia.v2.data.model.job.JobFilterCreateRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterDeleteRequest
import com.ralrivio.valdenia.v2.data.model.job.JobFilterUpdateRequest
import com.ralrivio.valdenia.v2.data.model.zone.Zone
import com.ralrivio.valdenia.v2.utils.Constants
import com.google.gson.Gson
import app.usecase.JobFilterInteractor.JobFilterActivateIntent
import app.usecase.JobFilterInteractor.JobFilterCreateIntent
import app.usecase.JobFilterInteractor.JobFilterDeactivateIntent
import app.usecase.JobFilterInteractor.JobFilterDeleteIntent
import app.usecase.JobFilterInteractor.JobFilterDetailsIntent
import app.usecase.JobFilterInteractor.JobFilterUpdateIntent
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.inject
import app.state.JobFilterState

/**
 * Acts as its own view for the presenter: the getters below hand the presenter the subjects it
 * reads user actions from, and render receives the resulting states.
 */
class JobFilterDetailsActivity : BaseActivity<JobFilterState, JobFilterDetailViewModel, JobFilterDetailPresenter>(),
    JobFilterDetailViewModel, PickupDayChooserDialog.OnPickupDaySelectedListener,
    TimeRangeDialog.TimeRangeListener,
    ZoneSelectionDialog.ZoneSelectionListener,
    JobTypeChooserDialog.OnJobTypeSelectedListener {
    companion object Launcher {
        /**
         * Passing null for filter opens the screen in create mode, because readIntentState treats
         * a missing extra as a new filter; the extra key here must match the one read there.
         */
        fun start(context: Context, filter: JobFilter?) {
            val intent = Intent(context, JobFilterDetailsActivity::class.java)
            intent.putExtra("jobFilter", filter)
            context.startActivity(intent)
        }
    }

    /**
     * Resolved through Koin on the first read of value in obtainPresenter.
     */
    private val presenterLazy: Lazy<JobFilterDetailPresenter> = inject()

    /**
     * A PublishSubject delivers only to observers subscribed at the moment of emission, so an
     * intent pushed before the presenter subscribes is not delivered.
     */
    private val jobFilterDetailsIntentSubject = PublishSubject.create<JobFilterDetailsIntent>()
    private val createIntentSubject = PublishSubject.create<JobFilterCreateIntent>()
    private val updateIntentSubject = PublishSubject.create<JobFilterUpdateIntent>()
    private val activateIntentSubject = PublishSubject.create<JobFilterActivateIntent>()
    private val deactivateIntentSubject = PublishSubject.create<JobFilterDeactivateIntent>()
    private val deleteIntentSubject = PublishSubject.create<JobFilterDeleteIntent>()

    /**
     * Current working copy of the filter, from which each request is built; every edit replaces it
     * with a copy instead of mutating it. readIntentState always fills it.
     */
    private var jobFilter: JobFilter? = null

    /**
     * Set once in readIntentState to choose create or edit mode; onStart reads it again.
     */
    private var isNewFilter = true
    /**
     * These four values seed a new filter; afterwards renderFilter overwrites them from jobFilter
     * so each chooser dialog opens with the values on screen.
     */
    private var pickupDate: String = "TODAY"
    private var pickupTime: String = "00:00-23:00"
    private var pickupZones: ArrayList<Zone> = Constants.PICKUP_ZONE_DEFAULT
    private var productType: String = "ALL"

    private fun activateFilter() {
        // Activation is sent as an update of the stored filter with isActive forced to true,
        // keeping all other edited values; an empty id is sent when the filter has none.
        val request = JobFilterUpdateRequest(accessToken ?: "",
            jobFilter?.filterId ?: "",
            jobFilter!!.copy(isActive = true))
        activateIntentSubject.onNext(JobFilterActivateIntent(request))
        loader.logEvent("USE THIS FILTER: ${jobFilter?.filterId}", "1", Gson().toJson(jobFilter))
    }

    private fun createFilter() {
        // A new filter is always sent with isActive set to true.
        val request = JobFilterCreateRequest(accessToken ?: "", jobFilter!!.copy(isActive = true))
        createIntentSubject.onNext(JobFilterCreateIntent(request))
        loader.logEvent("ADD NEW FILTER", "1", Gson().toJson(jobFilter))
    }

    private fun showClearConfirmDialog() {
        val dialog: Dialog = AlertDialog.Builder(this@JobFilterDetailsActivity)
            .setTitle(resources.getString(R.string.information))
            .setMessage(resources.getString(R.string.filter_deactivate_message))
            .setPositiveButton(resources.getString(R.string.ok)) { di, _ ->
                val request = JobFilterUpdateRequest(accessToken ?: "",
                    jobFilter?.filterId ?: "",
                    jobFilter!!.copy(isActive = false))
                // Deactivation is sent only after the user confirms, as an update of the same
                // filter with isActive set to false.
                deactivateIntentSubject.onNext(JobFilterDeactivateIntent(request))

                di.dismiss()
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { di, _ ->
                di.dismiss()
            }.create()
        dialog.show()
        // AlertDialog.show returns at once, so this event is logged when the dialog opens, before
        // and regardless of the user's choice.
        loader.logEvent("CLEAR THIS FILTER: ${jobFilter?.filterId}", "1", Gson().toJson(jobFilter))
    }

    private fun deleteFilter() {
        // Deletion is sent straight from the tap, with no confirmation step and no log event,
        // carrying only the token and the filter id.
        val request = JobFilterDeleteRequest(accessToken ?: "", jobFilter?.filterId ?: "")
        deleteIntentSubject.onNext(JobFilterDeleteIntent(request))
    }

    private fun obtainPresenter(): JobFilterDetailPresenter = presenterLazy.value

    /**
     * View state: failure
     */
    private fun showErrorState(viewState: JobFilterState.Failure) {
        // Each failure handler hides progress first, so the indicator shown for the Idle state
        // does not stay behind the error dialog.
        dismissProgress()
        errorDialog.show(this, resources.getString(R.string.information), viewState.throwable.localizedMessage)
    }

    /**
     * View state: filter not activated
     */
    private fun showActivateError(viewState: JobFilterState.Warning) {
        dismissProgress()
        errorDialog.show(this, resources.getString(R.string.information), viewState.message)
    }

    /**
     * View state: filter activated
     */
    private fun showActivateSuccess(viewState: JobFilterState.Cleared) {
        dismissProgress()
        val dialog: Dialog = AlertDialog.Builder(this@JobFilterDetailsActivity)
            .setTitle(resources.getString(R.string.information))
            .setMessage(resources.getString(R.string.filter_activate_message))
            .setNegativeButton(resources.getString(R.string.ok)) { di, _ ->
                di.dismiss()
                // The screen closes only once the user acknowledges the result with OK.
                finish()
            }.create()
        dialog.show()
    }

    private fun showCreateError(viewState: JobFilterState.Error) {
        dismissProgress()
        errorDialog.show(this, resources.getString(R.string.information), viewState.message)
    }

    /**
     * View state: create filter successfully
     */
    private fun showCreateSuccess(viewState: JobFilterState.Applied) {
        dismissProgress()
        val dialog: Dialog = AlertDialog.Builder(this@JobFilterDetailsActivity)
            .setTitle(resources.getString(R.string.information))
            .setMessage(resources.getString(R.string.filter_created_message))
            .setNegativeButton(resources.getString(R.string.ok)) { di, _ ->
                di.dismiss()
                finish()
            }.create()
        dialog.show()
    }

    private fun showDeactivateError(viewState: JobFilterState.Info) {
        dismissProgress()
        errorDialog.show(this, resources.getString(R.string.information), viewState.message)
    }

    /**
     * Deactivation closes the screen directly, without a success dialog.
     */
    private fun onDeactivateSuccess(viewState: JobFilterState.Saved) {
        dismissProgress()
        finish()
    }

    private fun showDeleteError(viewState: JobFilterState.Hint) {
        dismissProgress()
        errorDialog.show(this, resources.getString(R.string.information), viewState.message)
    }

    /**
     * On filter deleted
     */
    private fun onFilterDeleted(viewState: JobFilterState.Empty) {
        dismissProgress()
        // finish this activity
        infoToast.show("Filter deleted!")
        // Deletion shows a short toast and closes at once, with no dialog to acknowledge.
        finish()
    }

    private fun renderFilter() {
        // Copies the filter's values back into the fields, so later dialogs are seeded with what
        // is shown.
        pickupDate = jobFilter!!.pickupDate
        pickupTime = jobFilter!!.pickupTime
        pickupZones = jobFilter!!.pickupZone
        productType = jobFilter!!.productType
        findViewById<TextView>(R.id.tvPickupDay).text = pickupDate
        findViewById<TextView>(R.id.tvPickupTime).text = pickupTime

        // A single zone whose id is "ALL" gets a fixed label. Any other list is joined by
        // description and, when it has more than one entry, suffixed with the count: zones A and B
        // render as "A, B (2)", and a lone zone A renders as "A".
        if (pickupZones.size == 1 && pickupZones[0].id == "ALL") {
            findViewById<TextView>(R.id.tvPickupZone).text = "ALL ZONES"
        } else {
            findViewById<TextView>(R.id.tvPickupZone).text =
                pickupZones.joinToString(", ") { it.desc } + (if (pickupZones.size > 1) " (${pickupZones.size})" else "")
        }

        findViewById<TextView>(R.id.tvProductType).text = productType
    }

    /**
     * View state: show message
     */
    private fun showMessageState(viewState: JobFilterState.Draft) {
        dismissProgress()
        showError(viewState.label)
    }

    /**
     * View state: loaded filter
     */
    private fun onFilterLoaded(viewState: JobFilterState.Filtered) {
        dismissProgress()
        // The received filter replaces any local edits before the redraw.
        jobFilter = viewState.jobFilter
        renderFilter()
    }

    private fun showUpdateError(viewState: JobFilterState.Notice) {
        dismissProgress()
        errorDialog.show(this, resources.getString(R.string.information), viewState.message)
    }

    /**
     * View state: updated filter successfully
     */
    private fun showUpdateSuccess(viewState: JobFilterState.Reset) {
        dismissProgress()
        val dialog: Dialog = AlertDialog.Builder(this@JobFilterDetailsActivity)
            .setTitle(resources.getString(R.string.information))
            .setMessage(resources.getString(R.string.filter_updated_message))
            .setNegativeButton(resources.getString(R.string.ok)) { di, _ ->
                di.dismiss()
                finish()
            }.create()
        dialog.show()
    }

    private fun readIntentState() {
        // Must run after setContentView, since it looks up views. A missing extra yields null,
        // which selects create mode.
        jobFilter = intent.getParcelableExtra<JobFilter>("jobFilter")

        isNewFilter = jobFilter == null
        if (isNewFilter) {
            // A new filter is built from the default field values declared above.
            jobFilter = JobFilter(pickupDate, true, "", productType, pickupZones, pickupTime)

            // Create mode hides delete, update, activate and clear, and shows only the create
            // button.
            findViewById<TextView>(R.id.tvDeleteFilter).visibility = View.GONE

            findViewById<Button>(R.id.btnCreateFilter).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnUpdateFilter).visibility = View.GONE
            findViewById<Button>(R.id.btnActivateFilter).visibility = View.GONE
            findViewById<Button>(R.id.btnClearFilter).visibility = View.GONE

            loader.logEvent("SHOW FILTER", "1", "")
        } else {
            findViewById<TextView>(R.id.tvDeleteFilter).visibility = View.VISIBLE

            findViewById<Button>(R.id.btnCreateFilter).visibility = View.GONE
            findViewById<Button>(R.id.btnUpdateFilter).visibility = View.VISIBLE

            // Edit mode shows exactly one of activate or clear, chosen by the stored isActive
            // flag, so an active filter can only be cleared and an inactive one only activated.
            if (jobFilter?.isActive == true) {
                findViewById<Button>(R.id.btnActivateFilter).visibility = View.GONE
                findViewById<Button>(R.id.btnClearFilter).visibility = View.VISIBLE
            } else {
                findViewById<Button>(R.id.btnActivateFilter).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnClearFilter).visibility = View.GONE
            }

            loader.logEvent("SHOW FILTER: ${jobFilter?.filterId}", "1", "")
        }

        // Hidden for vehicles of type NORMAL
        val vehicle = vehicle
        if (vehicle?.type == "NORMAL") {
            findViewById<LinearLayout>(R.id.layoutSpecialVehicle).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layoutSpecialVehicle).visibility = View.VISIBLE
        }

        // Drawn last, so the text views show the filter chosen above.
        renderFilter()
    }

    private fun updateFilter() {
        // Update sends jobFilter as edited and keeps its current isActive, unlike activate and
        // create, which force it to true.
        val updateRequest = JobFilterUpdateRequest(accessToken ?: "",
            jobFilter?.filterId ?: "",
            jobFilter!!)
        updateIntentSubject.onNext(JobFilterUpdateIntent(updateRequest))
        loader.logEvent("UPDATE FILTER: ${jobFilter?.filterId}", "1", Gson().toJson(jobFilter))
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvDeleteFilter).setOnClickListener {
            deleteFilter()
        }

        findViewById<TextView>(R.id.tvPickupDay).setOnClickListener {
            // Each chooser is seeded with the current field value, and its result comes back
            // through the matching listener callback at the end of the class.
            PickupDayChooserDialog.newInstance(
                selectedPickupDate = pickupDate
            )
                .show(supportFragmentManager, "pickup_day_chooser")
        }

        findViewById<TextView>(R.id.tvPickupTime).setOnClickListener {
            TimeRangeDialog.newInstance(selectedPickupTime = pickupTime)
                .show(supportFragmentManager, "pickup_time_range_chooser")
        }

        findViewById<TextView>(R.id.tvProductType).setOnClickListener {
            JobTypeChooserDialog.newInstance(selectedJobType = productType)
                .show(supportFragmentManager, "job_type_chooser")
        }

        findViewById<TextView>(R.id.tvResetZone).setOnClickListener {
            // Reset puts the default zone list back on the filter; renderFilter then copies it
            // into pickupZones.
            jobFilter = jobFilter?.copy(pickupZone = Constants.PICKUP_ZONE_DEFAULT)
            renderFilter()
        }

        findViewById<TextView>(R.id.tvSelectZone).setOnClickListener {
            ZoneSelectionDialog.newInstance(selectedPickupZoneList = pickupZones)
                .show(supportFragmentManager, "pickup_zone_chooser")
        }

        findViewById<Button>(R.id.btnCreateFilter).setOnClickListener {
            createFilter()
        }

        findViewById<Button>(R.id.btnActivateFilter).setOnClickListener {
            activateFilter()
        }

        findViewById<Button>(R.id.btnClearFilter).setOnClickListener {
            showClearConfirmDialog()
        }

        findViewById<Button>(R.id.btnUpdateFilter).setOnClickListener {
            updateFilter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_filter_details)

        readIntentState()
        bindClickListeners()
    }

    override fun onStart() {
        super.onStart()

        // On every start of an existing filter, the current jobFilter, including unsaved edits,
        // passes through the loaded handler, which hides progress and redraws.
        if (!isNewFilter) onFilterLoaded(JobFilterState.Filtered(jobFilter!!))
    }

    /**
     * Presenter creation is delegated to the lazily injected instance.
     */
    override fun createPresenter(): JobFilterDetailPresenter = obtainPresenter()

    override fun detailsIntent(): PublishSubject<JobFilterDetailsIntent> = jobFilterDetailsIntentSubject

    /**
     * Each of these getters returns the subject matching its declared intent type.
     */
    override fun jobDeleteIntent(): PublishSubject<JobFilterDeleteIntent> = deleteIntentSubject

    override fun jobDeactivateIntent(): PublishSubject<JobFilterDeactivateIntent> = deactivateIntentSubject

    override fun updateIntent(): PublishSubject<JobFilterUpdateIntent> = updateIntentSubject

    override fun jobActivateIntent(): PublishSubject<JobFilterActivateIntent> = activateIntentSubject

    override fun jobCreateIntent(): PublishSubject<JobFilterCreateIntent> = createIntentSubject

    /**
     * Maps each presenter state to one handler. Idle shows the progress indicator and Loading
     * opens the network error dialog; every other state's handler hides progress first.
     */
    override fun render(viewState: JobFilterState) {
        when (viewState) {
            is JobFilterState.Idle -> {
                showProgress()
            }
            is JobFilterState.Loading -> showNetworkErrorDialog()
            is JobFilterState.Failure -> showErrorState(viewState)
            is JobFilterState.Draft -> showMessageState(viewState)
            is JobFilterState.Filtered -> onFilterLoaded(viewState)
            is JobFilterState.Error -> showCreateError(viewState)
            is JobFilterState.Applied -> showCreateSuccess(viewState)
            is JobFilterState.Notice -> showUpdateError(viewState)
            is JobFilterState.Reset -> showUpdateSuccess(viewState)
            is JobFilterState.Warning -> showActivateError(viewState)
            is JobFilterState.Cleared -> showActivateSuccess(viewState)
            is JobFilterState.Info -> showDeactivateError(viewState)
            is JobFilterState.Saved -> onDeactivateSuccess(viewState)
            is JobFilterState.Hint -> showDeleteError(viewState)
            is JobFilterState.Empty -> onFilterDeleted(viewState)
        }
    }

    override fun onPickupDaySelected(selectedValue: String) {
        // Each chooser callback swaps in a modified copy and redraws, which keeps the fields in
        // step with jobFilter.
        jobFilter = jobFilter?.copy(pickupDate = selectedValue)
        renderFilter()
    }

    override fun onTimeRangeChanged(selectedValue: String) {
        jobFilter = jobFilter?.copy(pickupTime = selectedValue)
        renderFilter()
    }

    override fun onJobTypeSelected(selectedValue: String) {
        jobFilter = jobFilter?.copy(productType = selectedValue)
        renderFilter()
    }

    override fun onZonesSelected(selectedValue: ArrayList<Zone>) {
        // An empty zone selection falls back to the default zone list instead of storing no zones.
        jobFilter = jobFilter?.copy(pickupZone = selectedValue.ifEmpty { Constants.PICKUP_ZONE_DEFAULT })
        renderFilter()
    }
}
