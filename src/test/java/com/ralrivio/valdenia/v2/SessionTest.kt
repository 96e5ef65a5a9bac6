/*
 * Tests the session life cycle end to end: login checks and errors, the saved user ID, choosing a
 * vehicle, the dashboard, logout, and the guard that sends screens without a session or vehicle
 * elsewhere. Session state lives in JobBidApp's accessToken, driver, vehicle and zones, plus what
 * InternalStorageManager keeps on disk. Tests reach a session either through LoginActivity, to
 * exercise the screen, or through Stub.signIn, to skip it, and then change those fields directly
 * to set up each case.
 */
package com.ralrivio.valdenia.v2

import android.content.DialogInterface
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.storage.InternalStorageManager
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.features.confirmed_job.listing.ConfirmedJobListActivity
import com.ralrivio.valdenia.v2.app.features.feedback.FeedbackActivity
import com.ralrivio.valdenia.v2.app.features.job_postings.listing.JobPostingListActivity
import com.ralrivio.valdenia.v2.app.features.login.LoginActivity
import com.ralrivio.valdenia.v2.app.features.main.MainActivity
import com.ralrivio.valdenia.v2.app.features.message.listing.MessageListActivity
import com.ralrivio.valdenia.v2.app.features.report.step_one.StepOneActivity
import com.ralrivio.valdenia.v2.app.features.vehicle_selection.VehicleSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sign-in, vehicle choice, dashboard, logout and the session guard. */
@RunWith(RobolectricTestRunner::class)
class SessionTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication() as JobBidApp
    private val storage get() = GlobalContext.get().get<InternalStorageManager>()


    /**
     * save defaults to false and is always written, so a call without it unticks the box and the
     * screen forgets any saved ID.
     */
    private fun login(screen: LoginActivity, phone: String, pin: String, save: Boolean = false) {
        screen.findViewById<EditText>(R.id.edUserID).setText(phone)
        screen.findViewById<EditText>(R.id.edPIN).setText(pin)
        screen.findViewById<CheckBox>(R.id.cbSaveUserID).isChecked = save
        screen.findViewById<Button>(R.id.btnLogin).performClick()
    }

    /**
     * Each call opens a fresh login screen and returns the newest alert's message once any alert
     * exists.
     */
    private fun loginError(phone: String, pin: String): String? {
        val screen = Stub.launch(LoginActivity::class.java)
        login(screen, phone, pin)
        Stub.waitFor("login error") { Stub.dialogMessage() != null }
        return Stub.dialogMessage()
    }

    @Test
    fun loginKeepsTheSessionAndOpensVehicleSelection() {
        val screen = Stub.launch(LoginActivity::class.java)
        login(screen, "98765432", "54321")
        // Login runs in the background, and the screen finishes only after the server accepts, so
        // that is what the test waits for.
        Stub.waitFor("login") { screen.isFinishing }
        assertEquals("Siti Rahmat", app.driver!!.name)
        assertTrue(app.accessToken!!.isNotEmpty())
        assertTrue(Stub.next(screen) is VehicleSelectionActivity)
    }

    @Test
    fun loginChecksItsFieldsBeforeAsking() {
        // The ID check comes first: an empty ID fails here even though the PIN is valid.
        assertEquals("Please enter your user ID and PIN.", loginError("", "12345"))
        // "9123456" has 7 characters, one short of the 8 required, and "1234" has 4 digits against
        // the required 5.
        assertEquals("User ID must have at least 8 characters.", loginError("9123456", "12345"))
        assertEquals("PIN must have at least 5 digits.", loginError("91234567", "1234"))
    }

    @Test
    fun wrongCredentialsShowTheServersMessageAndClearTheForm() {
        val screen = Stub.launch(LoginActivity::class.java)
        // The server rejects this PIN, so its own message is shown, both fields are emptied and no
        // token is kept.
        login(screen, "91234567", "99999")
        Stub.waitFor("login error") { Stub.dialogMessage() != null }
        assertEquals("Invalid phone number or PIN.", Stub.dialogMessage())
        assertEquals("", screen.findViewById<EditText>(R.id.edUserID).text.toString())
        assertEquals("", screen.findViewById<EditText>(R.id.edPIN).text.toString())
        assertNull(app.accessToken)
    }

    @Test
    fun savedUserIdAndPinFillTheNextLoginOnlyWhileSaveIsTicked() {
        val first = Stub.launch(LoginActivity::class.java)
        login(first, "91234567", "12345", save = true)
        Stub.waitFor("login") { first.isFinishing }
        // Signed out again, as logout leaves it; signed in, the screen would hand over at once.
        app.accessToken = null
        val second = Stub.launch(LoginActivity::class.java)
        // Because save was ticked on the first login, the ID and PIN come back filled in on the
        // next screen.
        assertEquals("91234567", second.findViewById<EditText>(R.id.edUserID).text.toString())
        assertEquals("12345", second.findViewById<EditText>(R.id.edPIN).text.toString())
        // Logging in with save unticked clears what was saved, so the third screen opens with an
        // empty ID and the box off.
        login(second, "91234567", "12345", save = false)
        Stub.waitFor("login") { second.isFinishing }
        val third = Stub.launch(LoginActivity::class.java)
        assertEquals("", third.findViewById<EditText>(R.id.edUserID).text.toString())
        assertFalse(third.findViewById<CheckBox>(R.id.cbSaveUserID).isChecked)
    }

    @Test
    fun unreachableServerOffersRetry() {
        // Stub.down stops the server for the whole block, so the login request cannot connect. The
        // resulting dialog puts Retry on the negative button.
        Stub.down {
            val screen = Stub.launch(LoginActivity::class.java)
            login(screen, "91234567", "12345")
            Stub.waitFor("network dialog") { Stub.dialogMessage() != null }
            val dialog = Stub.alert()
            assertTrue(Stub.dialogMessage()!!.startsWith("Cannot reach the server"))
            assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        }
    }

    @Test
    fun vehicleSelectionMarksOneVehicleAndConfirmOpensTheDashboard() {
        Stub.signIn("91234567", "12345")
        // Clearing the vehicle keeps the selection screen from being skipped.
        app.vehicle = null
        val screen = Stub.launch(VehicleSelectionActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The seeded driver has two vehicles, whose rows arrive after the list loads.
        Stub.waitFor("vehicles") { list.childCount == 2 }
        list.getChildAt(1).performClick()
        // The rows are waited on again after the click, because the selection is redrawn before
        // confirm is pressed.
        Stub.waitFor("selection") { list.childCount == 2 }
        screen.findViewById<Button>(R.id.confirmButton).performClick()
        assertEquals("SH5678B", app.vehicle!!.id)
        // Only the chosen vehicle is flagged: the second of two, so the flags are false, true.
        assertEquals(listOf(false, true), app.driver!!.vehicles.map { it.isSelected })
        assertTrue(storage.actionLogs.contains("SELECT VEHICLE"))
        assertTrue(Stub.next(screen) is MainActivity)

        // With no vehicles there is nothing to confirm, and the screen stays open.
        app.driver = app.driver!!.copy(vehicles = arrayListOf())
        app.vehicle = null
        val none = Stub.launch(VehicleSelectionActivity::class.java)
        none.findViewById<Button>(R.id.confirmButton).performClick()
        assertFalse(none.isFinishing)
    }

    @Test
    fun dashboardShowsTheDriverZonesAndCounts() {
        Stub.signIn("91234567", "12345")
        val screen = Stub.launch(MainActivity::class.java)
        val jobs = screen.findViewById<TextView>(R.id.tvJobBidCount)
        val unread = screen.findViewById<TextView>(R.id.tvMessageUnreadCount)
        // Both counts come from the server's seed. Zones load alongside the counts, which is why
        // the stored zone count can be checked after this wait.
        Stub.waitFor("counts") { jobs.text == "2" && unread.text == "2" && app.zones.isNotEmpty() }
        assertEquals("Tan Ah Kow", screen.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("SH1234A", screen.findViewById<TextView>(R.id.tvVehicle).text.toString())
        assertEquals(5, storage.zones.size)
        // On the first dashboard the unread count is shown in red. On the second launch the same
        // count of 2 uses the primary text color.
        assertEquals(ContextCompat.getColor(screen, R.color.red), unread.currentTextColor)
        val again = Stub.launch(MainActivity::class.java)
        val unreadAgain = again.findViewById<TextView>(R.id.tvMessageUnreadCount)
        Stub.waitFor("counts") { unreadAgain.text == "2" }
        assertEquals(ContextCompat.getColor(again, R.color.textColorPrimary), unreadAgain.currentTextColor)
    }

    @Test
    fun dashboardTilesOpenTheirScreens() {
        Stub.signIn("98765432", "54321")
        val screen = Stub.launch(MainActivity::class.java)
        val opened = listOf(R.id.llConfirmedJob, R.id.llMessage, R.id.llJobList, R.id.btnReportADelayOrAccident, R.id.btnFeedback)
            .map { id ->
                screen.findViewById<android.view.View>(id).performClick()
                // nextStartedActivity consumes each intent, so each click maps to exactly the one
                // activity it started.
                shadowOf(screen).nextStartedActivity.component!!.className
            }
        assertEquals(
            listOf(ConfirmedJobListActivity::class, MessageListActivity::class, JobPostingListActivity::class,
                StepOneActivity::class, FeedbackActivity::class).map { it.java.name },
            opened
        )
    }

    private fun logoutDialog(screen: MainActivity): AlertDialog {
        screen.findViewById<TextView>(R.id.tvLogout).performClick()
        // The logout confirmation is the newest alert once the logout text is clicked.
        return Stub.alert()
    }

    @Test
    fun logoutEndsTheSessionAndOpensLogin() {
        Stub.signIn("91234567", "12345")
        // The token is kept so that, after logout, the server can be asked whether it still
        // accepts it.
        val token = app.accessToken
        val screen = Stub.launch(MainActivity::class.java)
        Stub.waitFor("zones") { app.zones.isNotEmpty() }
        logoutDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Stub.waitFor("logout") { screen.isFinishing }
        // Logout clears every session field in memory, and the zones kept in storage as well.
        assertNull(app.accessToken)
        assertNull(app.driver)
        assertNull(app.vehicle)
        assertTrue(app.zones.isEmpty())
        assertTrue(storage.zones.isEmpty())
        assertTrue(Stub.next(screen) is LoginActivity)
        app.accessToken = token
        // The server answers 401 to the old token, so logout also ended the session on the server
        // side.
        assertTrue(Stub.signedOut(token!!))
    }

    @Test
    fun logoutCancelKeepsTheDashboardAndAFailedLogoutSaysSo() {
        Stub.signIn("91234567", "12345")
        val screen = Stub.launch(MainActivity::class.java)
        // The negative button cancels: nothing is sent and the dashboard stays.
        logoutDialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertFalse(screen.isFinishing)
        app.accessToken = "expired"
        // With a token the server refuses, logout fails, shows the session-expired message and
        // leaves the dashboard open.
        logoutDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Stub.waitFor("logout error") { Stub.dialogMessage()?.contains("session has expired") == true }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun screensWithoutASessionGoToLoginAndWithoutAVehicleToVehicleSelection() {
        // With no session, a guarded screen finishes at once and opens login.
        val guarded = Stub.launch(JobPostingListActivity::class.java)
        assertTrue(guarded.isFinishing)
        assertTrue(Stub.next(guarded) is LoginActivity)
        Stub.signIn("91234567", "12345")
        app.vehicle = null
        // Signed in but with no vehicle, the dashboard finishes and opens vehicle selection
        // instead.
        val noVehicle = Stub.launch(MainActivity::class.java)
        assertTrue(noVehicle.isFinishing)
        assertTrue(Stub.next(noVehicle) is VehicleSelectionActivity)
    }
}
