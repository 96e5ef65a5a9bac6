/*
 * Provides the helpers the Robolectric tests share. It runs stubs/driverpda_server.py as a child
 * process on a free local port, and publishes its address through the driverpda.base_url system
 * property. It signs in through the app's AuthRepository, and pumps the main looper so that
 * background requests reach the UI. It also finds dialogs and views, answers the captcha and
 * permission prompts, and opens whatever activity a screen started. The server starts lazily, the
 * first time baseUrl is read, and a shutdown hook destroys it when the JVM exits.
 */
package com.ralrivio.valdenia.v2

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.repository.AuthRepository
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.data.model.auth.LoginRequest
import org.junit.Assert.fail
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/**
 * Test helpers: the backend stand-in from stubs/ on a local port (started once per test JVM, seed
 * reloaded before each test), sign-in through the app's own repository, and waiting for the app's
 * background work to reach the main thread.
 */
object Stub {
    private var server: Process? = null
    /**
     * A throwaway ServerSocket on port 0 is given a free port by the OS; it is closed at once and
     * its number is kept for the server for the life of the JVM.
     */
    private val port: Int by lazy { ServerSocket(0).use { it.localPort } }
    /**
     * Reading baseUrl starts the server, registers the shutdown hook, and only then sets the
     * system property, so the property exists only after the first access.
     */
    val baseUrl: String by lazy {
        start()
        Runtime.getRuntime().addShutdownHook(Thread { server?.destroy() })
        "http://127.0.0.1:$port".also { System.setProperty("driverpda.base_url", it) }
    }

    private fun start() {
        // Runs from the working directory so the relative script path resolves. The error stream
        // is merged into stdout, and reading one line blocks until the process writes its first
        // output, so no request is sent before that.
        server = ProcessBuilder("python3", "stubs/driverpda_server.py", "--port", "$port")
            .directory(File(System.getProperty("user.dir")))
            .redirectErrorStream(true)
            .start()
            .also { it.inputStream.bufferedReader().readLine() }
    }

    /** Runs block while the stand-in is down, then brings it back with its seed data. */
    fun down(block: () -> Unit) {
        // Touching baseUrl makes sure the server has been started, and the property set, before it
        // is stopped.
        baseUrl
        server!!.destroy()
        // Waiting for exit means the block runs with the process gone rather than still shutting
        // down; finally restarts it on the same port even if the block throws.
        server!!.waitFor()
        try {
            block()
        } finally {
            start()
        }
    }

    /** Starts the stand-in (once) and reloads its seed data. */
    fun reset() = post("/stub/reset")

    /**
     * Reading the input stream is what sends the request; the body comes back as text, and an
     * error status makes the read throw.
     */
    fun post(path: String): String {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        return connection.inputStream.bufferedReader().readText()
    }

    /**
     * A plain GET of the server's store. Callers parse it as one JSON object holding the kept
     * records by kind.
     */
    fun store(): String = URL("$baseUrl/stub/store").readText()

    /** True when the stand-in no longer accepts token. */
    fun signedOut(token: String) = call("/driverpda/zonemobile.do?method=getZones", "access_token=$token") == 401

    /** Signs in the way LoginActivity does and picks the first (or given) vehicle. */
    fun signIn(phone: String, pin: String, vehicleIndex: Int = 0): JobBidApp {
        val app = org.robolectric.RuntimeEnvironment.getApplication() as JobBidApp
        val result = GlobalContext.get().get<AuthRepository>()
            .login(LoginRequest(phone, pin, "ANDROID", "2.1.0", "test", "test", "15", "", ""))
            .blockingFirst()
        app.accessToken = result.accessToken
        app.driver = result.driver
        app.vehicle = result.driver!!.vehicles[vehicleIndex]
        return app
    }

    /** Runs the main looper until condition holds, letting background requests finish. */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        // Polls for at most 10 seconds. Each round idles the main looper before testing the
        // condition, then sleeps 20 ms so background threads can post their results; a condition
        // that already holds returns after the first idle.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The newest alert (progress spinners aside). */
    fun alert(): AlertDialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()

    /** The message of the newest alert, if any was shown. */
    fun dialogMessage(): String? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * setup() drives the activity through create, start and resume and makes it visible, so its
     * views can be clicked at once.
     */
    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /** Presses a button of the newest dialog; which is DialogInterface.BUTTON_POSITIVE and so on. */
    fun press(which: Int) {
        // Idling afterwards runs whatever the button's handler posted to the main looper.
        alert().getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A finger lifted at (x, y) on view, which is what the app's touch listeners act on. */
    fun tap(view: View, x: Float = 5f, y: Float = 5f) {
        // Only an ACTION_UP is sent, with no prior ACTION_DOWN, at down and event time 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search that checks the root itself first and returns the first match found; the
     * return inside forEach leaves find itself, because forEach is inline.
     */
    fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> find(root.getChildAt(i), type)?.let { return it } }
        return null
    }

    /** Answers the newest captcha, rightly or not. */
    fun answerCaptcha(right: Boolean) {
        // The sum is read from the newest alert's message, such as "3 + 4" giving 7, and a wrong
        // answer is sum + 1, giving 8. A message without the pattern fails on the !!.
        val (a, b) = Regex("(\\d+) \\+ (\\d+)").find(dialogMessage()!!)!!.destructured
        val sum = a.toInt() + b.toInt()
        find(alert().window!!.decorView, EditText::class.java)!!.setText("${if (right) sum else sum + 1}")
        press(DialogInterface.BUTTON_POSITIVE)
    }

    /**
     * Call passenger on screen: the call art with the word "Call" beside it, confirm, grant
     * CALL_PHONE when asked, and return the dial intent.
     */
    fun callPassenger(screen: Activity, button: View, question: String): android.content.Intent {
        // The view must be an ImageView drawn from ic_call, and its next sibling in the same row
        // must read "Call".
        org.junit.Assert.assertEquals(R.drawable.ic_call, shadowOf((button as android.widget.ImageView).drawable).createdFromResId)
        val row = button.parent as ViewGroup
        org.junit.Assert.assertEquals("Call", (row.getChildAt(row.indexOfChild(button) + 1) as TextView).text.toString())
        button.performClick()
        org.junit.Assert.assertEquals(question, dialogMessage())
        press(DialogInterface.BUTTON_POSITIVE)
        val asked = shadowOf(screen).lastRequestedPermission
        org.junit.Assert.assertEquals(listOf(android.Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
        shadowOf(screen.application).grantPermissions(android.Manifest.permission.CALL_PHONE)
        // The permission result is passed to the activity by hand after the grant, and only then
        // is the dial intent taken from the started queue.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        return shadowOf(screen).nextStartedActivity
    }

    /** Calls an app endpoint of the stand-in directly, as another device would. */
    fun call(path: String, form: String): Int {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // The form is written as the raw request body. Reading responseCode returns the status,
        // error codes included, without throwing.
        connection.outputStream.use { it.write(form.toByteArray()) }
        return connection.responseCode
    }

    /** Opens the activity that from started, as the system would. */
    fun next(from: Activity): Activity {
        // nextStartedActivity removes the intent from the queue, so each started activity can be
        // opened once. The class named in its component is built with that same intent.
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
