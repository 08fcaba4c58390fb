/*
 * Wraps a single SingleAddressModel under key arr, plus BaseResponse fields.
 */
package com.brareto.wellmarket.Model

data class SingleAddressResponse(var arr: SingleAddressModel): BaseResponse()
