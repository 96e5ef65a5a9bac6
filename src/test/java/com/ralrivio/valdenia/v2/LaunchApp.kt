/*
 * Runs as a single Robolectric test so the app can be started and captured without a device:
 * Stub.reset, the login screen, an optional sign-in and then drawing the top window's view into a
 * PNG file.
 */
package com.ralrivio.valdenia.v2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import android.widget.EditText
import com.ralrivio.valdenia.v2.app.features.login.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the backend stand-in, opens the app on its launcher screen as
 * the phone would, optionally signs in (-Dlogin=PHONE:PIN), and writes what the screen shows to
 * -Dscreen (default target/screen.png). It is not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        Stub.reset()
        var screen: Activity = Stub.launch(LoginActivity::class.java)
        // Destructuring needs at least two colon-separated parts, so a value without a colon
        // throws, and any parts after the second are ignored.
        System.getProperty("login")?.split(":")?.let { (phone, pin) ->
            screen.findViewById<EditText>(R.id.edUserID).setText(phone)
            screen.findViewById<EditText>(R.id.edPIN).setText(pin)
            screen.findViewById<Button>(R.id.btnLogin).performClick()
            val login = screen
            Stub.waitFor("the next screen") { login.isFinishing || Stub.dialogMessage() != null }
            // If login finishes, the screen that followed it is captured; if a dialog appears
            // instead, the login screen itself is drawn.
            if (login.isFinishing) screen = Stub.next(login)
        }
        val view = screen.window.decorView
        // NATIVE graphics mode makes drawing produce real pixels, and the bitmap takes the
        // laid-out size of the decor view.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(System.getProperty("screen", "target/screen.png"))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${file.absolutePath}")
    }
}
