/*
 * Builds the single Retrofit instance shared by the network layer, with Gson conversion, RxJava2
 * call adapters and an OkHttp client that carries ApiInterceptor. provideRetrofit creates it on
 * its first call under a class lock and returns that same object afterwards.
 */
package com.ralrivio.valdenia.v2.data.network

import app.interceptor.ApiInterceptor
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitProvider {
    companion object {
        private var retrofitInstance: Retrofit? = null

        private fun buildRetrofit(client: OkHttpClient.Builder) = Retrofit.Builder()
            .baseUrl(System.getProperty("driverpda.base_url", "https://api.example:8443"))
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client.build())
            .build()

        fun provideRetrofit(): Retrofit {
            if (retrofitInstance == null) {
                synchronized(RetrofitProvider::class) {
                    if (retrofitInstance == null) {
                        val client = OkHttpClient.Builder()
                        client.addInterceptor(ApiInterceptor())
                        retrofitInstance = buildRetrofit(client)
                    }
                }
            }
            return retrofitInstance!!
        }
    }
}
