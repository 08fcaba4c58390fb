/*
 * Pairs a seller id with an image string, keeping snake_case names as written.
 */
package com.brareto.wellmarket.Model

data class OfferModel (var seller_id: Int, var image: String)
