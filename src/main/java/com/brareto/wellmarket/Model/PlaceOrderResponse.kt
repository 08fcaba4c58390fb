/*
 * Extends BaseResponse with a PlaceOrderModel payload and the Gson-mapped "tax_number" string.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

data class PlaceOrderResponse(var data: PlaceOrderModel,@SerializedName("tax_number") var taxNumber:String): BaseResponse()
