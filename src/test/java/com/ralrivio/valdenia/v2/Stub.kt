package com.ralrivio.valdenia.v2

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.widget.TextView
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
    val baseUrl: String by lazy {
        val port = ServerSocket(0).use { it.localPort }
        val server = ProcessBuilder("python3", "stubs/driverpda_server.py", "--port", "$port")
            .directory(File(System.getProperty("user.dir")))
            .redirectErrorStream(true)
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        server.inputStream.bufferedReader().readLine()
        "http://127.0.0.1:$port".also { System.setProperty("driverpda.base_url", it) }
    }

    /** Starts the stand-in (once) and reloads its seed data. */
    fun reset() = post("/stub/reset")

    fun post(path: String): String {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        return connection.inputStream.bufferedReader().readText()
    }

    fun store(): String = URL("$baseUrl/stub/store").readText()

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
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun dialogMessage(): String? {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return null
        return dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    fun <T : Activity> launch(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    /** Opens the activity that from started, as the system would. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
