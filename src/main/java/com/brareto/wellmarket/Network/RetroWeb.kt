package com.brareto.wellmarket.Network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetroWeb {
    companion object {
        /** Urls.BASE_URL, or the system property "wellmarket.baseUrl" when set; either ends with "/". */
        val baseUrl: String
            get() = System.getProperty("wellmarket.baseUrl") ?: Urls.BASE_URL

        /**
         * The one Services client on baseUrl, built on first use. Answers are handed to the
         * main thread, as Retrofit does on a device (off Dalvik it would call back on OkHttp's threads).
         */
        val getClient: Services by lazy {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
                .create(Services::class.java)
        }
    }
}
