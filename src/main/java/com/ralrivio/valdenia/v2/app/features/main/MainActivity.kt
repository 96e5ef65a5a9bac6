/*
 * Runs the driver dashboard. On start it pushes requests for the zone list, the confirmed-job
 * count and the unread-message count into separate PublishSubjects, and it pushes a logout request
 * once the confirmation dialog is accepted. MainPresenter flat-maps each subject through
 * HomeInteractor and merges the results, so each ZoneState reaches render in whatever order its
 * request finishes. render sends each state to a handler that stores data in JobBidApp and the
 * loader, updates a counter view, shows an error dialog, or clears the session and returns to
 * login. The zone list is fetched only while JobBidApp holds none.
 */
package com.ralrivio.valdenia.v2.app.features.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.confirmed_job.listing.ConfirmedJobListActivity
import com.ralrivio.valdenia.v2.app.features.feedback.FeedbackActivity
import com.ralrivio.valdenia.v2.app.features.job_postings.listing.JobPostingListActivity
import com.ralrivio.valdenia.v2.app.features.login.LoginActivity
import com.ralrivio.valdenia.v2.app.features.message.listing.MessageListActivity
import com.ralrivio.valdenia.v2.app.features.report.step_one.StepOneActivity
import com.ralrivio.valdenia.v2.data.model.auth.AccessTokenRequest
import com.ralrivio.valdenia.v2.data.model.auth.LogoutRequest
import com.ralrivio.valdenia.v2.data.model.zone.GetZoneListRequest
import app.state.ZoneState
import app.usecase.HomeInteractor
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.inject

/**
 * Dashboard screen. Each request goes out on its own intent stream, and every resulting ZoneState
 * comes back through render.
 */
class MainActivity : BaseActivity<ZoneState, MainView, MainPresenter>(), MainView {

    /**
     * Hands back the Koin-injected presenter; because inject is a lazy delegate, the presenter is
     * resolved on first use here rather than when the activity is constructed.
     */
    override fun createPresenter(): MainPresenter = presenter

    /**
     * One PublishSubject per request type; a PublishSubject emits only to current subscribers and
     * does not replay, so an intent pushed while nothing is subscribed is lost.
     */
    private val zoneListIntents = PublishSubject.create<HomeInteractor.ZoneListIntent>()
    private val unreadCountIntents = PublishSubject.create<HomeInteractor.InboxMessageUnreadCountIntent>()
    private val logoutIntents = PublishSubject.create<HomeInteractor.LogoutIntent>()
    private val confirmedJobsCountIntents = PublishSubject.create<HomeInteractor.ConfirmedJobsCountIntent>()
    private val presenter: MainPresenter by inject()

    companion object Navigator {
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK discards every activity in the target task before
            // this one starts, so the dashboard becomes the task root and back leaves the app
            // instead of returning to the caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun zoneListIntent(): PublishSubject<HomeInteractor.ZoneListIntent> = zoneListIntents

    override fun inboxMessageUnreadCountIntent(): PublishSubject<HomeInteractor.InboxMessageUnreadCountIntent> = unreadCountIntents

    override fun logoutIntent(): PublishSubject<HomeInteractor.LogoutIntent> = logoutIntents

    override fun render(viewState: ZoneState) {
        // Because four request streams are merged, any branch can run while other requests are
        // still pending; every handler other than the Idle and Loading branches calls
        // dismissProgress first.
        when (viewState) {
            is ZoneState.Idle -> showProgress()
            is ZoneState.Loading -> showNetworkErrorDialog()
            is ZoneState.Failure -> showError(viewState)
            is ZoneState.Error -> showLogoutError(viewState)
            is ZoneState.Empty -> onLogoutSuccess(viewState)
            is ZoneState.Notice -> onZoneListError(viewState)
            is ZoneState.Success -> saveZoneList(viewState)
            is ZoneState.Hint -> onConfirmedJobsCountError(viewState)
            is ZoneState.Counted -> showMessageUnreadCount(viewState)
            is ZoneState.Indexed -> showConfirmedJobsCount(viewState)
            is ZoneState.Warning -> onUnreadCountError(viewState)
        }
    }

    private fun showError(viewState: ZoneState.Failure) {
        dismissProgress()
        errorDialog.show(this@MainActivity, resources.getString(R.string.oops), viewState.throwable.localizedMessage)
    }

    /**
     * Zone List Success, save into application.
     */
    private fun saveZoneList(viewState: ZoneState.Success) {
        // Zones are kept both in the JobBidApp field, which onStart checks to decide whether to
        // refetch, and in the loader; onLogoutSuccess clears both.
        dismissProgress()
        (application as JobBidApp).zones = viewState.zoneList
        loader.zones = viewState.zoneList
    }

    override fun confirmedJobsCountIntent(): PublishSubject<HomeInteractor.ConfirmedJobsCountIntent> = confirmedJobsCountIntents

    /**
     * A failed unread-count request only ends the progress indicator, and the counter view keeps
     * its last text.
     */
    private fun onUnreadCountError(viewState: ZoneState.Warning) {
        dismissProgress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupViews()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the screens opened below, so the event is
        // logged on each visit back to the dashboard.
        loader.logEvent("DASHBOARD", "1", "")
    }

    override fun onStart() {
        super.onStart()

        // Zones are requested only while JobBidApp holds none, so they load once until
        // onLogoutSuccess resets them to an empty list; the two counts below are refetched on
        // every start.
        if ((application as JobBidApp).zones.isEmpty()) {
            loadZoneList()
        }
        fetchConfirmedJobsCount()
        fetchInboxMessageUnreadCount()
        // driver and vehicle can be null, in which case each TextView is given null text.
        findViewById<TextView>(R.id.tvName).text = driver?.name
        findViewById<TextView>(R.id.tvPhone).text = driver?.mobileNo
        findViewById<TextView>(R.id.tvVehicle).text = vehicle?.id
    }

    private fun setupViews() {
    }

    private fun setupClickListeners() {
        // Each handler receives the clicked view but ignores it; every entry starts its target
        // screen directly, except logout, which asks for confirmation first.
        findViewById<LinearLayout>(R.id.llConfirmedJob).setOnClickListener { openConfirmedJobList(it) }
        findViewById<LinearLayout>(R.id.llMessage).setOnClickListener { openMessageList(it) }
        findViewById<LinearLayout>(R.id.llJobList).setOnClickListener { openJobPostingList(it) }
        findViewById<TextView>(R.id.tvLogout).setOnClickListener { showLogoutDialog(it) }
        findViewById<Button>(R.id.btnReportADelayOrAccident).setOnClickListener { openReport(it) }
        findViewById<Button>(R.id.btnFeedback).setOnClickListener { openFeedback(it) }
    }

    private fun openConfirmedJobList(view: View) {
        ConfirmedJobListActivity.start(this)
    }

    private fun openMessageList(view: View) {
        MessageListActivity.start(this)
    }

    private fun openJobPostingList(view: View) {
        JobPostingListActivity.start(this)
    }

    private fun showLogoutDialog(view: View) {
        val dialog: Dialog = AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.confirmation))
            .setMessage(resources.getString(R.string.dialog_message_logout_confirmation))
            .setNegativeButton(resources.getString(R.string.cancel)) { dialog, which -> dialog.dismiss() }
            .setPositiveButton(resources.getString(R.string.logout)) { dialog, which ->
                dialog.dismiss()
                // Logout is sent only from the positive button, after the dialog is dismissed, and
                // a missing token is replaced by an empty string rather than blocking the request;
                // the outcome returns through render as Empty or Error.
                logoutIntent().onNext(HomeInteractor.LogoutIntent(LogoutRequest(this.accessToken ?: "")))
            }
            .create();
        dialog.show()
    }

    private fun showLogoutError(viewState: ZoneState.Error) {
        dismissProgress()
        // On logout failure the session data is left intact; the only effects are this dialog and
        // the log event.
        errorDialog.show(this, resources.getString(R.string.error_title_logout), viewState.message)
        loader.logEvent("LOGOUT", "2", "")
    }

    private fun onLogoutSuccess(viewState: ZoneState.Empty) {
        // Session data is wiped in two places, the loader and the JobBidApp fields, before
        // LoginActivity starts; zones become an empty list rather than null, which makes the next
        // onStart reload them.
        dismissProgress()
        /**
         * Clear app data
         */
        loader.clearAccessToken()
        loader.clearDriver()
        loader.clearVehicle()
        loader.clearZones()

        (application as JobBidApp).accessToken = null
        (application as JobBidApp).driver = null
        (application as JobBidApp).vehicle = null
        (application as JobBidApp).zones = arrayListOf()

        // finish removes the dashboard, so back from the login screen cannot return to it after
        // the session was cleared.
        LoginActivity.start(this)
        finish()
    }

    private fun openReport(view: View) {
        StepOneActivity.start(this)
    }

    private fun openFeedback(view: View) {
        FeedbackActivity.start(this)
    }

    private fun loadZoneList() {
        val accessToken = this.accessToken ?: ""
        // The response arrives in render as Success, which saves the zones, or as Notice on
        // failure.
        zoneListIntent().onNext(HomeInteractor.ZoneListIntent(GetZoneListRequest(accessToken)))
    }

    private fun onZoneListError(viewState: ZoneState.Notice) {
        dismissProgress()
    }

    /**
     * Load confirmed jobs count.
     */
    private fun fetchConfirmedJobsCount() {
        // The result arrives as Indexed, or as Hint on failure.
        val accessToken = AccessTokenRequest(this.accessToken ?: "")
        confirmedJobsCountIntent().onNext(HomeInteractor.ConfirmedJobsCountIntent(accessToken))
    }

    private fun onConfirmedJobsCountError(viewState: ZoneState.Hint) {
        dismissProgress()
    }

    /**
     * Load inbox message unread count.
     */
    private fun fetchInboxMessageUnreadCount() {
        // The result arrives as Counted, or as Warning on failure.
        val accessToken = this.accessToken ?: ""
        inboxMessageUnreadCountIntent().onNext(HomeInteractor.InboxMessageUnreadCountIntent(AccessTokenRequest(accessToken)))
    }

    private fun showMessageUnreadCount(viewState: ZoneState.Counted) {
        dismissProgress()
        // The color compares the new count with the value stored in JobBidApp before it is
        // overwritten. For example, stored 3 and new 5 shows red, then the stored value becomes 5,
        // so a later 5 or 4 shows the primary color. Because the value lives in JobBidApp, it
        // outlasts this activity instance.
        findViewById<TextView>(R.id.tvMessageUnreadCount).
        setTextColor(ContextCompat.getColor(this, if (viewState.count > (application as JobBidApp).unreadMessageCount) R.color.red else R.color.textColorPrimary))
        (application as JobBidApp).unreadMessageCount = viewState.count
        findViewById<TextView>(R.id.tvMessageUnreadCount).text = (application as JobBidApp).unreadMessageCount.toString()
    }

    private fun showConfirmedJobsCount(viewState: ZoneState.Indexed) {
        dismissProgress()
        // Same rule as the unread count: red only when the new count exceeds the stored
        // confirmedJobsCount, which is compared first and updated after.
        findViewById<TextView>(R.id.tvJobBidCount).
        setTextColor(ContextCompat.getColor(this, if (viewState.index > (application as JobBidApp).confirmedJobsCount) R.color.red else R.color.textColorPrimary))
        (application as JobBidApp).confirmedJobsCount = viewState.index
        // Shows the stored value, which by now equals viewState.index.
        findViewById<TextView>(R.id.tvJobBidCount).text = (application as JobBidApp).confirmedJobsCount.toString()
    }
}
