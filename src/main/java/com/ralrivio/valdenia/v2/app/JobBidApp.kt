/*
 * Holds the session state that the screens share (zones, the signed-in driver and vehicle, the
 * access token and two counters), and on process start sets up the Koin container with six modules
 * and the crash screen with error details hidden.
 */
package com.ralrivio.valdenia.v2.app

import android.app.Application
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.ralrivio.valdenia.v2.app.di.AppModule
import com.ralrivio.valdenia.v2.app.di.PresenterModule
import com.ralrivio.valdenia.v2.app.di.DataSourceModule
import com.ralrivio.valdenia.v2.app.di.RepositoryModule
import com.ralrivio.valdenia.v2.app.di.ServiceModule
import com.ralrivio.valdenia.v2.app.di.getAppModule
import com.ralrivio.valdenia.v2.data.model.auth.Driver
import com.ralrivio.valdenia.v2.data.model.auth.Vehicle
import com.ralrivio.valdenia.v2.data.model.zone.Zone
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class JobBidApp : Application() {

    var zones = arrayListOf<Zone>()
    /**
     * BaseActivity.onStart reads driver, vehicle and accessToken: a null token or driver sends
     * screens to login, and a null vehicle sends them to vehicle selection.
     */
    var driver: Driver? = null
    var vehicle: Vehicle? = null
    var accessToken: String? = null
    var confirmedJobsCount: Int = 0
    var unreadMessageCount: Int = 0

    override fun onCreate() {
        super.onCreate()
        // Koin starts here, before any activity exists, because BaseActivity's lazy dialogs and
        // storage are resolved from this container through get().
        startKoin {
            androidLogger()
            androidContext(this@JobBidApp)
            modules(
                listOf(
                    AppModule.module,
                    RepositoryModule.module,
                    ServiceModule.module,
                    DataSourceModule.module,
                    getAppModule(),
                    PresenterModule.getAppModule()
                )
            )
        }

        CaocConfig.Builder.create()
            .showErrorDetails(false)
            .apply()
    }
}
