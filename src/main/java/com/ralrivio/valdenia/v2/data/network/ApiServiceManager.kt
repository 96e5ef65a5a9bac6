/*
 * Keeps one process-wide set of Retrofit service proxies for the auth, job, zone, message and util
 * APIs. getInstance builds the manager on its first call from RetrofitProvider's shared Retrofit.
 * It checks for null both outside and inside a class lock, so only the first caller constructs it.
 * Each service proxy is created lazily on first access and then reused.
 */
package com.ralrivio.valdenia.v2.data.network

import app.api.AuthApi
import app.api.JobApi
import app.api.MessageApi
import app.api.UtilApi
import app.api.ZoneApi
import retrofit2.Retrofit

class ApiServiceManager(private val retrofit: Retrofit) {
    companion object {
        private var instance: ApiServiceManager? = null

        fun getInstance(): ApiServiceManager {
            if (instance == null) {
                synchronized(ApiServiceManager::class.java) {
                    if (instance == null) {
                        instance = ApiServiceManager(RetrofitProvider.provideRetrofit())
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Synchronized lazy initialisation means that concurrent first reads create only one proxy.
     */
    val authService: AuthApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(AuthApi::class.java)
    }
    val jobService: JobApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(JobApi::class.java)
    }
    val zoneService: ZoneApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(ZoneApi::class.java)
    }
    val messageService: MessageApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(MessageApi::class.java)
    }
    val utilService: UtilApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(UtilApi::class.java)
    }
}
