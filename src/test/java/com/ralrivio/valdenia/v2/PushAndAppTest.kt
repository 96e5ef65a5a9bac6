/*
 * Robolectric tests for behaviour outside any single screen: the Firebase messaging service
 * turning pushes into notifications and saving a new token, HTTP error answers reaching the open
 * screen as logged events, and the Koin setup done when the app starts. Tests sign in either
 * through the real login form or through Stub, and posted notifications are read from the shadow
 * NotificationManager. A test that plants a Timber tree relies on tearDown to remove it, so the
 * tree does not collect logs in later tests.
 */
package com.ralrivio.valdenia.v2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.InternalStorageManager
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.google.firebase.messaging.RemoteMessage
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.features.job_postings.listing.JobPostingListActivity
import com.ralrivio.valdenia.v2.app.features.login.LoginActivity
import com.ralrivio.valdenia.v2.app.features.main.MainActivity
import com.ralrivio.valdenia.v2.app.service.MyFirebaseMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import timber.log.Timber
import java.time.Duration

/** Push notifications, HTTP error events and app start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class PushAndAppTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication() as JobBidApp
    /**
     * Fetched from Koin's global container on every access, so it is the same instance the app's
     * code gets from Koin.
     */
    private val storage get() = GlobalContext.get().get<InternalStorageManager>()
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @After
    fun tearDown() {
        Timber.uprootAll()
    }

    /**
     * Types the credentials into the form and waits for the login screen to finish, so the app's
     * own sign-in path runs, unlike with Stub.signIn.
     */
    private fun loginScreen(): LoginActivity {
        val login = Stub.launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.edUserID).setText("91234567")
        login.findViewById<EditText>(R.id.edPIN).setText("12345")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        Stub.waitFor("login") { login.isFinishing }
        return login
    }

    /**
     * A missing key gives the text null instead of an exception, because Kotlin's toString on a
     * null value returns that text.
     */
    private fun Notification.text(key: String) = extras.getCharSequence(key).toString()

    @Test
    fun pushesPostNotificationsOnlyWhileSignedIn() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // A push that arrives before sign-in posts no notification.
        service.onMessageReceived(RemoteMessage("server", mapOf("title" to "Early", "body" to "Come now"), null))
        assertTrue(notifications.allNotifications.isEmpty())

        loginScreen()
        // A push with topic jobs goes to the jobs channel, while one carrying only a notification
        // payload goes to the general channel.
        service.onMessageReceived(RemoteMessage("server", mapOf("topic" to "jobs", "title" to "New job", "body" to "Airport run"), null))
        // Notifications are numbered by the clock: let it move on so the second does not replace the first.
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
        service.onMessageReceived(RemoteMessage("server", emptyMap(), RemoteMessage.Notification("Notice", "Road closed")))
        // associateBy keeps one notification per channel, so a size of 2 also proves that the two
        // pushes went to different channels.
        val posted = notifications.allNotifications.associateBy { it.channelId }
        assertEquals(2, posted.size)
        val job = posted.getValue("com.ralrivio.valdenia.v2.jobs")
        val notice = posted.getValue("com.ralrivio.valdenia.v2.general")
        assertEquals(listOf("com.ralrivio.valdenia.v2.jobs", "New job", "Airport run"),
            listOf(job.channelId, job.text(Notification.EXTRA_TITLE), job.text(Notification.EXTRA_TEXT)))
        assertEquals(listOf("com.ralrivio.valdenia.v2.general", "Notice", "Road closed"),
            listOf(notice.channelId, notice.text(Notification.EXTRA_TITLE), notice.text(Notification.EXTRA_TEXT)))
        // Both content intents must open MainActivity; generateSequence drains the
        // started-activity queue until it returns null.
        job.contentIntent.send()
        notice.contentIntent.send()
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(2, opened.count { it == MainActivity::class.java.name })
    }

    @Test
    fun aNewPushTokenIsSavedAndSentWithABid() {
        loginScreen()
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("token-from-push")
        // The new token is stored as the bidder ID and must then be sent with a bid, where it
        // shows up in the stub's store.
        assertEquals("token-from-push", storage.bidderId())
        Stub.signIn("91234567", "12345")
        val postings = Stub.launch(JobPostingListActivity::class.java)
        val list = postings.findViewById<RecyclerView>(R.id.rvJobs)
        Stub.waitFor("postings") { list.childCount == 4 }
        Stub.tap(list.getChildAt(0).findViewById<Button>(R.id.btnBid))
        Stub.press(DialogInterface.BUTTON_POSITIVE)
        Stub.waitFor("bid") { Stub.store().contains("token-from-push") }
    }

    @Test
    fun unauthorizedAndMaintenanceAnswersReachTheOpenScreen() {
        val handled = mutableListOf<String>()
        // The tree keeps only messages starting with HttpErrorEvent, so the test sees how each
        // error answer was classified without looking at the UI.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (message.startsWith("HttpErrorEvent")) handled += message
            }
        })
        Stub.signIn("91234567", "12345")
        // An invalid token makes the main screen's requests come back as UNAUTHORIZED.
        app.accessToken = "expired"
        val screen = Stub.launch(MainActivity::class.java)
        Stub.waitFor("unauthorized") { handled.contains("HttpErrorEvent: UNAUTHORIZED") }
        // The stub's maintenance switch is turned off again in finally so that later tests do not
        // hit maintenance even when this one fails.
        Stub.post("/stub/maintenance?on=1")
        try {
            screen.findViewById<TextView>(R.id.tvLogout).performClick()
            Stub.press(DialogInterface.BUTTON_POSITIVE)
            Stub.waitFor("maintenance") { handled.contains("HttpErrorEvent: MAINTENANCE") }
        } finally {
            Stub.post("/stub/maintenance?on=0")
        }
        // Neither error answer may finish the main screen.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun appStartsKoinWithEveryModuleAndTheCrashHandler() {
        val koin = GlobalContext.get()
        // Class.forName throws if a listed class does not exist, and Koin throws if one of the
        // classes cannot be resolved, so this list checks that every presenter and the view model
        // are declared.
        val presenters = listOf(
            "confirmed_job.detail.JobDetailPresenter", "confirmed_job.listing.ConfirmedJobListPresenter", "feedback.FeedbackPresenter",
            "job.detail.JobDetailsPresenter", "job_filter.detail.JobFilterDetailPresenter", "job_filter.listing.JobFilterListPresenter",
            "job_postings.detail.JobPostingDetailsPresenter", "job_postings.listing.JobPostingListPresenter", "login.LoginPresenter",
            "main.MainPresenter", "message.detail.MessageDetailPresenter", "message.listing.MessageListPresenter",
            "report.step_four.StepFourPresenter", "report.step_one.StepOnePresenter", "report.step_three.StepThreePresenter",
            "report.step_two.StepTwoPresenter", "vehicle_selection.VehicleSelectionViewModel"
        ).map { Class.forName("com.ralrivio.valdenia.v2.app.features.$it").kotlin }
        presenters.forEach { koin.get<Any>(it) }
        // The crash handler must be configured to hide error details.
        assertFalse(CustomActivityOnCrash.getConfig().isShowErrorDetails)
    }
}
