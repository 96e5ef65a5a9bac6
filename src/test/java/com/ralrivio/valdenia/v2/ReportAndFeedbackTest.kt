/*
 * Tests the four-step problem report and the feedback screen from start to finish, against the
 * Python server that Stub starts. Each test clicks through real activities and checks three
 * things: the validation dialogs, the records the server kept (read back through stored), and the
 * action log that InternalStorageManager keeps. setUp signs in before every test, so the app
 * always holds a token, the seeded driver and that driver's first vehicle. Background requests
 * reach the screen only through Stub.waitFor, so every network result is awaited before it is
 * asserted.
 */
package com.ralrivio.valdenia.v2

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.storage.InternalStorageManager
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.features.feedback.FeedbackActivity
import com.ralrivio.valdenia.v2.app.features.report.step_four.StepFourActivity
import com.ralrivio.valdenia.v2.app.features.report.step_one.StepOneActivity
import com.ralrivio.valdenia.v2.app.features.report.step_three.StepThreeActivity
import com.ralrivio.valdenia.v2.app.features.report.step_two.StepTwoActivity
import com.ralrivio.valdenia.v2.utils.DataUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** Reporting a problem in four steps, the action log it sends, and feedback. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ReportAndFeedbackTest : AppTest() {
    /**
     * A getter, not a stored field, so every use reads the application that Robolectric set up for
     * the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as JobBidApp
    /**
     * Resolved from Koin on each access, so it is the same InternalStorageManager instance that
     * the activities use.
     */
    private val storage get() = GlobalContext.get().get<InternalStorageManager>()

    @Before
    fun setUp() {
        // Vehicle index 0 is taken by default, which is why later assertions expect the first
        // vehicle's id in the sent report.
        Stub.signIn("91234567", "12345")
    }


    /**
     * Parses the server's whole store and returns the array under kind, such as "logs" or
     * "feedback"; a missing key throws JSONException.
     */
    private fun stored(kind: String): JSONArray = JSONObject(Stub.store()).getJSONArray(kind)

    @Test
    fun stepOneTestsTheConnectionAndHelpOpensStepTwo() {
        val step1 = Stub.launch(StepOneActivity::class.java)
        step1.findViewById<Button>(R.id.testConnection).performClick()
        // The connection test answers in the background, so the dialog is polled for rather than
        // read right after the click.
        Stub.waitFor("connection result") { Stub.dialogMessage() == "The connection to the server works." }
        // The server refuses this token, so the same button now has to surface the session-expired
        // message instead of success.
        app.accessToken = "expired"
        step1.findViewById<Button>(R.id.testConnection).performClick()
        Stub.waitFor("connection error") { Stub.dialogMessage() == "Your session has expired. Please log in again." }
        step1.findViewById<Button>(R.id.help).performClick()
        // Help starts step two for a result, which the result chain checked in the step-four test
        // depends on.
        assertEquals(StepTwoActivity::class.java.name, shadowOf(step1).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun stepTwoTakesOneBoxAndStepThreeAnEmail() {
        val step2 = Stub.launch(StepTwoActivity::class.java)
        step2.findViewById<Button>(R.id.btn_submit).performClick()
        // Submitting with no box chosen is refused on the spot, with no server call.
        assertEquals("Please choose one of the box to continue.", Stub.dialogMessage())
        // Clicking messages and then job postings must leave exactly one radio on, and the last
        // click wins: the expected list below is off, on, off in the order confirmed job, job
        // postings, messages.
        step2.findViewById<View>(R.id.ln_messages).performClick()
        step2.findViewById<View>(R.id.ln_job_postings).performClick()
        val radios = listOf(R.id.iv_confirmed_job_radio, R.id.iv_job_postings_radio, R.id.iv_messages_radio)
            .map { shadowOf(step2.findViewById<ImageView>(it).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.button_radio_off, R.drawable.button_radio_on, R.drawable.button_radio_off), radios)
        step2.findViewById<Button>(R.id.btn_submit).performClick()
        val step3 = Stub.next(step2) as StepThreeActivity

        val email = step3.findViewById<EditText>(R.id.text_input_phone_report)
        step3.findViewById<Button>(R.id.btn_submit).performClick()
        assertEquals("Please enter your email to continue.", Stub.dialogMessage())
        email.setText("not an email")
        step3.findViewById<Button>(R.id.btn_submit).performClick()
        assertEquals("Your email is not valid, please try again.", Stub.dialogMessage())
        email.setText("driver@example.com")
        step3.findViewById<Button>(R.id.btn_submit).performClick()
        // peekNextStartedActivity leaves the intent queued, unlike Stub.next, which consumes it.
        assertEquals(StepFourActivity::class.java.name, shadowOf(step3).peekNextStartedActivity().component!!.className)
    }

    /** Walks steps one to three, picking box, and opens step four. */
    private fun report(box: Int, email: String): List<Activity> {
        val step1 = Stub.launch(StepOneActivity::class.java)
        step1.findViewById<Button>(R.id.help).performClick()
        val step2 = Stub.next(step1)
        step2.findViewById<View>(box).performClick()
        step2.findViewById<Button>(R.id.btn_submit).performClick()
        val step3 = Stub.next(step2)
        step3.findViewById<EditText>(R.id.text_input_phone_report).setText(email)
        step3.findViewById<Button>(R.id.btn_submit).performClick()
        return listOf(step1, step2, step3, Stub.next(step3))
    }

    @Test
    fun stepFourSendsTheReportWithTheActionLogAndClosesEveryStep() {
        val steps = report(R.id.ln_job_postings, "driver@example.com")
        val step4 = steps[3]
        val send = step4.findViewById<Button>(R.id.rightexitBtn)
        send.performClick()
        // An empty problem text is refused before anything is sent.
        assertEquals("Please describe your problem.", Stub.dialogMessage())
        step4.findViewById<EditText>(R.id.problemEt).setText("The list does not refresh")
        send.performClick()
        Stub.waitFor("report sent") { shadowOf(ShadowAlertDialog.getLatestAlertDialog())?.message?.toString() == "Your report has been sent." }
        val report = stored("logs").getJSONObject(0)
        // The job postings box gives the page label "SCHEDULED JOB", and the text is built as
        // "PAGE: <label>\n\nPROBLEMS:\n " followed by the typed problem.
        assertEquals("PAGE: SCHEDULED JOB\n\nPROBLEMS:\n The list does not refresh", report.getString("problem"))
        assertEquals(listOf("driver@example.com", "SH1234A", "Tan Ah Kow"), listOf("email", "vehicle_id", "name").map { report.getString(it) })
        val sentLog = JSONArray(report.getString("log"))
        val actions = (0 until sentLog.length()).map { sentLog.getJSONObject(it).getString("action") }
        // containsAll is used because the sent log may hold more entries than these three step
        // actions, in any order.
        assertTrue(actions.containsAll(listOf("REPORT PROBLEM STEP 2, BOX PROBLEM SELECTED", "REPORT PROBLEM STEP 3, ENTER EMAIL", "REPORT PROBLEM STEP 4, PROBLEM")))
        // After a successful send, the locally kept action log holds a single entry.
        assertEquals(1, JSONArray(storage.actionLogs).length())

        // Idling after the click lets the dialog's handler run and finish step four before the
        // chain is walked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        var result = step4
        // The loop walks from step three back to step one, starting with step four as the finished
        // child. Each caller is handed the request it started for a result and the result code its
        // child set, as the system would on finish. For example, step four finishes, then step
        // three receives its code and must finish too.
        for (caller in steps.reversed().drop(1)) {
            assertTrue(result.isFinishing)
            shadowOf(caller).receiveResult(shadowOf(caller).nextStartedActivityForResult.intent, shadowOf(result).resultCode, null)
            result = caller
        }
        assertTrue(steps[0].isFinishing)

        // A second run through the flow with the messages box shows the page label follows the
        // chosen box. The server keeps both reports, so the new one is at index 1.
        val messages = report(R.id.ln_messages, "other@example.com")[3]
        messages.findViewById<EditText>(R.id.problemEt).setText("Cannot reply")
        messages.findViewById<Button>(R.id.rightexitBtn).performClick()
        Stub.waitFor("second report") { stored("logs").length() == 2 }
        assertTrue(stored("logs").getJSONObject(1).getString("problem").startsWith("PAGE: MESSAGE"))
    }

    @Test
    fun theActionLogOutlivesARestart() {
        // Clearing first means only the two entries logged by this test are present.
        storage.clearLogs()
        val step2 = Stub.launch(StepTwoActivity::class.java)
        step2.findViewById<Button>(R.id.btn_submit).performClick()
        // A new InternalStorageManager built from the app reads back what the first instance
        // wrote, so the log does not live only in that instance's memory.
        val restarted = InternalStorageManager(app, DataUtils(app))
        val kept = JSONArray(restarted.actionLogs)
        assertEquals(listOf("REPORT PROBLEM STEP 2", "REPORT PROBLEM STEP 2, BOX PROBLEM SELECTED"),
            (0 until kept.length()).map { kept.getJSONObject(it).getString("action") })
        // Opening step two logs one entry and the refused submit logs a second; its message
        // records that no box was chosen. The key name is used as it stands.
        assertEquals("NO BOX SELECTED", kept.getJSONObject(1).getString("actionMessge"))
    }

    /**
     * Fills all three fields and sends. A refused send leaves the screen open, so the checks loop
     * below reuses one screen.
     */
    private fun feedback(email: String, subject: String, message: String, screen: FeedbackActivity) {
        screen.findViewById<EditText>(R.id.emailField).setText(email)
        screen.findViewById<EditText>(R.id.subjectField).setText(subject)
        screen.findViewById<EditText>(R.id.messageField).setText(message)
        screen.findViewById<Button>(R.id.sendButton).performClick()
    }

    @Test
    fun feedbackChecksItsFieldsAndSends() {
        val screen = Stub.launch(FeedbackActivity::class.java)
        // The screen opens already filled from the signed-in driver: name with the vehicle id in
        // parentheses, the mobile number, and the email address.
        assertEquals(listOf("From: Tan Ah Kow (SH1234A)", "Mobile: 91234567", "ahkow.tan@example.com"),
            listOf(R.id.fromText, R.id.mobileText, R.id.emailField).map { screen.findViewById<TextView>(it).text.toString() })
        // Each row fails exactly one check, in the order they apply: empty email, an email with no
        // at sign, a blank subject, then a blank message. Whitespace-only text counts as blank.
        val checks = listOf(
            listOf("", "Late", "Text") to "Please enter your email.",
            listOf("no-at-sign", "Late", "Text") to "Your email is not valid.",
            listOf("a@example.com", "  ", "Text") to "Please enter a subject.",
            listOf("a@example.com", "Late", " ") to "Please enter a message."
        )
        for ((fields, expected) in checks) {
            feedback(fields[0], fields[1], fields[2], screen)
            assertEquals(expected, Stub.dialogMessage())
        }
        feedback("a@example.com", "Late pickup", "The passenger was not there", screen)
        Stub.waitFor("sent") { Stub.dialogMessage() == "Your feedback was sent." }
        // mobile_no is taken from the signed-in driver, not from any field typed on the screen.
        val sent = stored("feedback").getJSONObject(0)
        assertEquals(listOf("Late pickup", "The passenger was not there", "a@example.com", "91234567"),
            listOf("subject", "feedback", "email", "mobile_no").map { sent.getString(it) })
        Stub.press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)

        // A fresh screen is used because the first one finished when its success dialog was
        // confirmed.
        val failing = Stub.launch(FeedbackActivity::class.java)
        app.accessToken = "expired"
        feedback("b@example.com", "Again", "Second", failing)
        Stub.waitFor("server error") { Stub.dialogMessage() == "Your session has expired. Please log in again." }
        // The refused send must not add a record, so the count stays at the single earlier
        // feedback.
        assertEquals(1, stored("feedback").length())

        // The server's maintenance switch makes the send fail with the generic message, and the
        // finally block turns it off even if the wait fails.
        Stub.post("/stub/maintenance?on=1&empty=1")
        try {
            feedback("b@example.com", "Again", "Second", failing)
            Stub.waitFor("failed result") { Stub.dialogMessage() == "Something went wrong." }
        } finally {
            Stub.post("/stub/maintenance?on=0")
        }
    }
}
