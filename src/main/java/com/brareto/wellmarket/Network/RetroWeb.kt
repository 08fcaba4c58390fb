package com.brareto.wellmarket.Network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetroWeb {
    companion object {
        /**
         * The one Services client, built on first use. The system property "wellmarket.baseUrl"
         * replaces Urls.BASE_URL when set; either must end with "/". Callbacks run on the main
         * thread, as Retrofit does by itself only when it finds a Dalvik VM.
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
