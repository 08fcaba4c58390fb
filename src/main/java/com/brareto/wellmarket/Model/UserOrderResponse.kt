/*
 * Wraps a list of UserOrderModel entries read from the JSON key "data", on top of BaseResponse.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class UserOrderResponse(var data : ArrayList<UserOrderModel>):BaseResponse()
