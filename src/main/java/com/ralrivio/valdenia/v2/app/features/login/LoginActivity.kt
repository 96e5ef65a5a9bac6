/*
 * Shows the login screen and checks the phone number and PIN. It builds a LoginRequest with device
 * details and pushes it into a PublishSubject, which LoginPresenter reads as its intent stream.
 * The presenter answers with AuthState values, and render turns these into progress, error dialogs
 * or success. On success the access token and driver are stored on JobBidApp, the credentials are
 * saved or cleared through loader, and vehicle selection opens. onCreate sets the layout before
 * initViews and bindListeners, because both look up views in it.
 */
package com.ralrivio.valdenia.v2.app.features.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.JobBidApp
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.vehicle_selection.VehicleSelectionActivity
import app.state.AuthState
import app.usecase.LoginUseCase
import app.usecase.LoginUseCase.LoginIntent
import com.ralrivio.valdenia.v2.data.model.auth.LoginRequest
import com.ralrivio.valdenia.v2.utils.SystemUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.inject

class LoginActivity : BaseActivity<AuthState,LoginView, LoginPresenter>(), LoginView {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context,LoginActivity::class.java))
        }
    }

    /**
     * Koin resolves the presenter on first access; the presenter getter and createPresenter both
     * return this one instance.
     */
    private val presenterLazy = inject<LoginPresenter>()
    /**
     * Only submitLogin emits into it; a PublishSubject replays nothing, so an intent sent before
     * the presenter subscribes is lost.
     */
    private val intents: PublishSubject<LoginIntent> = PublishSubject.create()
    override val loginIntent: PublishSubject<LoginIntent>
        get() = intents
    val presenter: LoginPresenter
        get() = createPresenter()

    override fun createPresenter() : LoginPresenter {
        return presenterLazy.value
    }

    private fun bindListeners() {
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            onLoginClick(it)
        }
    }

    /**
     * The checks run in order and stop at the first failure: a blank field, then a trimmed user ID
     * under 8 characters, then a trimmed PIN under 5. For example, user ID "1234567" with any
     * non-blank PIN shows the phone-length error.
     */
    private fun onLoginClick(it: View) {
        if (findViewById<TextInputEditText>(R.id.edUserID).text.toString().trim().isBlank()
            || findViewById<AppCompatEditText>(R.id.edPIN).text.toString().trim().isBlank()) {
            errorDialog.show(this,
                getString(R.string.error_title_login),
                getString(R.string.error_message_login_data_required))
        } else {
            if (findViewById<TextInputEditText>(R.id.edUserID).text.toString().trim().length < 8) {
                errorDialog.show(this,
                    getString(R.string.error_title_login),
                    getString(R.string.error_message_login_phone_no_length))

            } else if (findViewById<AppCompatEditText>(R.id.edPIN).text.toString().trim().length < 5) {
                errorDialog.show(this,
                    getString(R.string.error_title_login),
                    getString(R.string.error_message_login_pin_length))
            } else {
                submitLogin()
            }
        }
    }

    private fun requestFcmToken() {
        // Passing the activity ties the listener to its lifecycle, so it is removed when the
        // activity stops and a late token is not saved.
        FirebaseMessaging.getInstance().token.addOnSuccessListener(this) {
            loader.saveFcmToken(it)
        }
    }

    private fun submitLogin() {

        // Both fields are trimmed here, matching the lengths checked in onLoginClick.
        val request = LoginRequest(
                phone2 = findViewById<TextInputEditText>(R.id.edUserID).text.toString().trim(),
                password = findViewById<AppCompatEditText>(R.id.edPIN).text.toString().trim(),
                device = "ANDROID",
                app_version = "2.1.0",
                device_id = SystemUtils.getUUID(this),
                device_model = Build.MODEL,
                os_version = Build.VERSION.RELEASE,
                ip = SystemUtils.getIPAddress(),
                device_token = ""
        )

        intents.onNext(LoginUseCase.LoginIntent(request))
    }

    /**
     * A Failure carries a throwable, and its localized message becomes the dialog text.
     */
    private fun showError(failure: AuthState.Failure) {
        dismissProgress()
        errorDialog.show(this,
            resources.getString(R.string.error_title_login),failure.throwable.localizedMessage)
    }

    private fun showLoginFailure(error: AuthState.Error) {
        dismissProgress()
        // After the server rejects the login, both fields are emptied and focus returns to the
        // user ID so the user retypes them.
        findViewById<TextInputEditText>(R.id.edUserID).setText("")
        findViewById<AppCompatEditText>(R.id.edPIN).setText("")
        findViewById<TextInputEditText>(R.id.edUserID).requestFocus()
        errorDialog.show(this,
            resources.getString(R.string.error_title_login), error.message)
    }

    private fun onLoginSuccess(authenticated: AuthState.Authenticated) {
        dismissProgress()
        // What gets saved is the untrimmed field text, while the request sent the trimmed values.
        if (findViewById<AppCompatCheckBox>(R.id.cbSaveUserID).isChecked) {
            loader.saveUsername(findViewById<TextInputEditText>(R.id.edUserID).text.toString())
            loader.savePin(findViewById<AppCompatEditText>(R.id.edPIN).text.toString())
        } else {
            loader.clearUsername()
            loader.clearPin()
        }

        (application as JobBidApp).accessToken = authenticated.accessToken
        (application as JobBidApp).driver = authenticated.driver
        loader.saveUserId(authenticated.driver.id)
        VehicleSelectionActivity.start(this)
        // Finishing takes login off the back stack, so pressing back in vehicle selection does not
        // return here.
        finish()
    }

    private fun initViews() {
        requestFcmToken()
        findViewById<TextView>(R.id.txtVersion).text = "2.1.0"
        // The saved PIN is filled in only when a username is saved, and the checkbox is ticked to
        // match.
        if (loader.getSavedUsername() != null) {
            findViewById<TextInputEditText>(R.id.edUserID).setText(loader.getSavedUsername())
            findViewById<AppCompatEditText>(R.id.edPIN).setText(loader.getSavedPin())
            findViewById<AppCompatCheckBox>(R.id.cbSaveUserID).isChecked = true
        }
        findViewById<TextInputEditText>(R.id.edUserID).requestFocus()
        loader.loadDefaults()
    }

    /**
     * Failure, Error and Authenticated each dismiss the progress indicator before acting.
     */
    override fun render(viewState: AuthState) {
        return when (viewState) {
            is AuthState.Idle -> showProgress()
            is AuthState.Loading -> showNetworkErrorDialog()
            is AuthState.Failure -> showError(viewState)
            is AuthState.Error -> showLoginFailure(viewState)
            is AuthState.Authenticated -> onLoginSuccess(viewState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initViews()
        bindListeners()
    }
}
