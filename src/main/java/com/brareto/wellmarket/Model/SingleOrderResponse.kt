/*
 * Wraps a single order object found under the response's data key.
 */
package com.brareto.wellmarket.Model

data class SingleOrderResponse(var data: SingleOrderModel): BaseResponse()
