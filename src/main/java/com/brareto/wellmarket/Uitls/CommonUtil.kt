package com.brareto.wellmarket.Uitls

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.brareto.wellmarket.R
import com.google.android.material.snackbar.Snackbar

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CommonUtil {

    companion object {

        /**
         * color is a colour resource id, used as the snackbar's background.
         */
        fun showSnackBar(context: Context, view: View, message: String, color: Int) {
            val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            snackbar.view.setBackgroundColor(ContextCompat.getColor(context, color))
            snackbar.show()
        }

        /**
         * Reports a failed request (Retrofit onFailure) to the user and logs it.
         */
        fun handleException(context: Context, t: Throwable) {
            Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show()
            Log.e("handleException", t.toString())
        }

        /**
         * A null context (a detached fragment) shows nothing; a null message shows an empty toast.
         */
        fun makeToast(context: Context?, message: String?) {
            if (context == null) return
            Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
        }

        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }

        /**
         * Applies the language to the context's resources; views inflated afterwards use it.
         * A null language falls back to "ar", LanguagePrefManager's default.
         */
        fun setConfig(language: String?, context: Context) {
            val locale = Locale(language ?: "ar")
            Locale.setDefault(locale)
            val resources = context.resources
            val configuration = resources.configuration
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }

        fun printLogE(msg: String) {
            Log.e("WellMarket", msg)
        }

        /**
         * The file path behind a picked image: the path of a file Uri, or the MediaStore DATA
         * column of a content Uri. Null when a content Uri has no such row.
         */
        fun getPathFromUri(context: Context, uri: Uri): String? {
            return when (uri.scheme) {
                "file" -> uri.path
                "content" -> {
                    val projection = arrayOf(MediaStore.MediaColumns.DATA)
                    context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst())
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                        else null
                    }
                }
                else -> uri.path
            }
        }

        /**
         * The first address line at the point, or "" when the lookup finds nothing or fails
         * (AddAddressActivity reads the forwarded text as non-null).
         */
        fun getCurrentAddress(context: Context, lat: Double, lng: Double): String? {
            return try {
                val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1)
                if (addresses.isNullOrEmpty()) "" else addresses[0].getAddressLine(0)
            } catch (e: IOException) {
                Log.e("getCurrentAddress", e.toString())
                ""
            }
        }

        fun goToWebsite(context: Context, url: String) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        /**
         * show reveals the password and hide masks it again; only one of the two icons is
         * visible at a time.
         */
        fun passwordIcon(show: ImageView, hide: ImageView, field: EditText) {
            show.visibility = View.VISIBLE
            hide.visibility = View.GONE
            show.setOnClickListener {
                field.transformationMethod = HideReturnsTransformationMethod.getInstance()
                field.setSelection(field.text.length)
                show.visibility = View.GONE
                hide.visibility = View.VISIBLE
            }
            hide.setOnClickListener {
                field.transformationMethod = PasswordTransformationMethod.getInstance()
                field.setSelection(field.text.length)
                hide.visibility = View.GONE
                show.visibility = View.VISIBLE
            }
        }

        /**
         * Opens a date picker and writes the chosen date into target, formatted with pattern
         * (for example "MM/yy") in Latin digits.
         */
        fun chooseDateFromCalender(context: Context, target: TextView, pattern: String) {
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                context,
                { _, year, month, dayOfMonth ->
                    calendar.set(year, month, dayOfMonth)
                    target.text = SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.time)
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        /**
         * context must be an Activity.
         */
        fun hideKeyboard(context: Context) {
            val activity = context as Activity
            val view = activity.currentFocus ?: View(activity)
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * Lets the layout draw under a transparent status bar.
         */
        fun setStatusBarTrans(window: Window) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }

        /**
         * Opens the app's page in the store.
         */
        fun rateApp(activity: Activity) {
            try {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
                )
            } catch (e: ActivityNotFoundException) {
                // No app store on the device.
                makeToast(activity, activity.getString(R.string.not_available))
            }
        }

        /**
         * Shares the app's store link.
         */
        fun shareApp(context: Context) {
            shareLink(context, "https://play.google.com/store/apps/details?id=" + context.packageName)
        }

        fun shareLink(context: Context, link: String) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, link)
            context.startActivity(Intent.createChooser(intent, null))
        }
    }
}
