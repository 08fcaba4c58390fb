/*
 * Sets up the process-wide Application: it installs MultiDex while the base context is attached,
 * then in onCreate publishes itself as instance and initializes Firebase before any activity
 * starts.
 */
package com.brareto.wellmarket.App

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex
import com.google.firebase.FirebaseApp

class AppController : Application() {

    override fun onCreate() {
        super.onCreate()

        instance = this
        mContext = this
        FirebaseApp.initializeApp(this)

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }


    companion object {

        @JvmField
        val TAG = AppController::class.java.simpleName
        private var mContext: Context? = null
        /**
         * The getter is synchronized, so threads read instance under the companion's lock.
         */
        @get:Synchronized
        var instance: AppController? = null
            private set
    }


}
