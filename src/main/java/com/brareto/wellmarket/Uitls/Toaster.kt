package com.brareto.wellmarket.Uitls

import android.content.Context
import android.widget.Toast

/**
 * Shows short toasts from the context it was built with; a null message shows an empty toast.
 */
class Toaster(private val context: Context) {

    fun makeToast(message: String?) {
        Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
    }
}
