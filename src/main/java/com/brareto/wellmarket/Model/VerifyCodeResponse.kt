/*
 * Holds a verification reply parsed by Gson, with vCode read from the "v_code" key.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

data class VerifyCodeResponse(
    var key: String,
    var msg: String,
    var status: String,
        @SerializedName("v_code")
        var vCode: String,
    var value: String
)
