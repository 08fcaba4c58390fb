/*
 * Pairs one product model with the fields inherited from BaseResponse.
 */
package com.brareto.wellmarket.Model

data class SingleProductResponse(var date: SingleProductModel) : BaseResponse()
