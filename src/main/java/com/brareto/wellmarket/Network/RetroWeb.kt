package com.brareto.wellmarket.Network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetroWeb {
    companion object {
        /**
         * The one Services client, built on first use. The system property "wellmarket.baseUrl"
         * replaces Urls.BASE_URL when set; either must end with "/".
         */
        val getClient: Services by lazy {
            Retrofit.Builder()
                .baseUrl(System.getProperty("wellmarket.baseUrl") ?: Urls.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Services::class.java)
        }
    }
}
