package com.brareto.wellmarket.Uitls

import android.util.Patterns
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout

/**
 * Field checks. Each returns true when the field is invalid, after showing message on it: on the
 * TextInputLayout when one is given, else on the field itself.
 */
class Validation {

    companion object {

        private const val PHONE_MIN_LENGTH = 10
        private const val PASSWORD_MIN_LENGTH = 6

        /** The field is empty or blank. */
        fun checkEditTextError(editText: EditText, message: String): Boolean {
            return showError(editText, null, message, editText.text.toString().trim().isEmpty())
        }

        fun checkEditTextError(editText: EditText, textInputLayout: TextInputLayout, message: String): Boolean {
            return showError(editText, textInputLayout, message, editText.text.toString().trim().isEmpty())
        }

        fun checkTextViewError(textView: TextView, message: String): Boolean {
            if (textView.text.toString().trim().isEmpty()) {
                textView.error = message
                return true
            }
            textView.error = null
            return false
        }

        /** The password has fewer than 6 characters. */
        fun checkPasswordLength(editText: EditText, message: String): Boolean {
            return showError(editText, null, message, editText.text.toString().length < PASSWORD_MIN_LENGTH)
        }

        fun checkPasswordLength(editText: EditText, textInputLayout: TextInputLayout, message: String): Boolean {
            return showError(editText, textInputLayout, message, editText.text.toString().length < PASSWORD_MIN_LENGTH)
        }

        /** The phone number has fewer than 10 characters. */
        fun checkPhoneLength(editText: EditText, message: String): Boolean {
            return showError(editText, null, message, editText.text.toString().trim().length < PHONE_MIN_LENGTH)
        }

        fun checkPhoneLength(editText: EditText, textInputLayout: TextInputLayout, message: String): Boolean {
            return showError(editText, textInputLayout, message, editText.text.toString().trim().length < PHONE_MIN_LENGTH)
        }

        /** The confirmation differs from the password; the error goes on the confirmation. */
        fun validateConfirm_Password(password: EditText, confirmPassword: EditText, message: String): Boolean {
            return showError(confirmPassword, null, message, password.text.toString() != confirmPassword.text.toString())
        }

        fun validateConfirm_Password(password: EditText, confirmPassword: EditText, textInputLayout: TextInputLayout, message: String): Boolean {
            return showError(confirmPassword, textInputLayout, message, password.text.toString() != confirmPassword.text.toString())
        }

        /** The text is not an e-mail address. */
        fun validateEmail(editText: EditText, textInputLayout: TextInputLayout, message: String): Boolean {
            return showError(editText, textInputLayout, message, !isEmail(editText))
        }

        /** window is not used; the error is set on the field. */
        fun validateEmail(editText: EditText, message: String, window: Window): Boolean {
            return showError(editText, null, message, !isEmail(editText))
        }

        private fun isEmail(editText: EditText): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(editText.text.toString().trim()).matches()
        }

        /**
         * Shows or clears message for the check's result and returns the result.
         */
        private fun showError(editText: EditText, textInputLayout: TextInputLayout?, message: String, invalid: Boolean): Boolean {
            if (textInputLayout != null) {
                textInputLayout.error = if (invalid) message else null
            } else {
                editText.error = if (invalid) message else null
            }
            if (invalid) editText.requestFocus()
            return invalid
        }
    }
}
