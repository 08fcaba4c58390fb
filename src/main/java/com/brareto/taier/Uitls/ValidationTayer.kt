/*
 * Validates form inputs and converts time strings for form screens. Each check method flags a view
 * only while it is visible and empty, shows the message on the view or as a toast, and returns
 * true when it flagged an error so callers can combine results. changeTimeFormat turns a 12-hour
 * time with an Arabic-Egypt AM/PM marker into a 24-hour string.
 */
package com.brareto.taier.Uitls

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.brareto.wellmarket.Uitls.CommonUtil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ValidationTayer {
    companion object {
        fun checkTextViewVisibilityAndError(textView: TextView, message: String): Boolean {
            var error_flag = false
            // Hidden views are skipped, so an empty field that is GONE or INVISIBLE does not count
            // as an error.
            if (textView.visibility == View.VISIBLE && textView.text.toString().length == 0) {
                textView.error = message
                error_flag = true
            }
            return error_flag
        }

        fun checkSpinnerWeightError(spinner: Spinner, text: String, message: String, mContext: Context): Boolean {
            var error_flag = false
            if (spinner.visibility == View.VISIBLE && text == "") {
                CommonUtil.makeToast(mContext, message)
                error_flag = true
            }
            return error_flag
        }

        fun checkEditTextVisibilityAndError(editText: EditText, message: String, message2: String, weight: String): Boolean {
            var error_flag = false
            if (editText.visibility == View.VISIBLE && editText.text.toString().length == 0) {
                editText.error = message
                error_flag = true
            } else if (editText.visibility == View.VISIBLE && editText.text.toString().toInt() > weight.toInt()) {
                editText.error = message2
            }
            return error_flag
        }

        fun changeTimeFormat(time: String): String? {
            // For example, a parsed 2:30 in the afternoon comes out as 14:30:00, and unparsable
            // input returns null.
            val inFormat = SimpleDateFormat("hh:mm a", Locale("ar", "EG"))
            val outFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
            try {
                val date: Date = inFormat.parse(time)!!
                return outFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
