/*
 * Gson maps the JSON keys address_id and v_code onto the camel-case fields here.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

data class AddAddressModel (
    @SerializedName("address_id")
    var addressId:Int,
    var isConfirmed:Int,
    @SerializedName("v_code")
    var vCode:String)
