package com.brareto.wellmarket.Network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetroWeb {
    companion object {
        /**
         * The one Services client, built on first use. The system property "wellmarket.baseUrl"
         * replaces Urls.BASE_URL when set; either must end with "/". Answers are handed to the
         * main thread, as Retrofit does on a device (off Dalvik it would call back on OkHttp's threads).
         */
        val getClient: Services by lazy {
            Retrofit.Builder()
                .baseUrl(System.getProperty("wellmarket.baseUrl") ?: Urls.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
                .create(Services::class.java)
        }
    }
}
