/*
 * Holds ProductModel items under offers rather than data, on top of BaseResponse.
 */
package com.brareto.wellmarket.Model

data class BestOffersResponse (val offers:ArrayList<ProductModel>): BaseResponse()
