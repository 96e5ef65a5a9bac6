/*
 * Launches the login screen without signing in and checks that the user ID, PIN and save-user-ID
 * controls exist, that the button reads Login and that the version label reads 2.1.0.
 */
package com.ralrivio.valdenia.v2

import android.widget.Button
import android.widget.TextView
import com.ralrivio.valdenia.v2.app.features.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest : AppTest() {

    @Test
    fun appStartsOnTheLoginForm() {
        val activity = Stub.launch(LoginActivity::class.java)
        assertNotNull(activity.findViewById(R.id.edUserID))
        assertNotNull(activity.findViewById(R.id.edPIN))
        assertNotNull(activity.findViewById(R.id.cbSaveUserID))
        assertEquals("Login", activity.findViewById<Button>(R.id.btnLogin).text.toString())
        // This expectation has to change whenever the version shown on the form changes.
        assertEquals("2.1.0", activity.findViewById<TextView>(R.id.txtVersion).text.toString())
    }
}
