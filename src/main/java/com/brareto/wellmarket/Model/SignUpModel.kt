/*
 * Holds a sign-up result; Gson reads userId from the JSON key user_id and the other fields by
 * name.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

data class SignUpModel(
        var isConfirmed:Int,
        var token:String,
        @SerializedName("user_id")
        var userId:Int
)
