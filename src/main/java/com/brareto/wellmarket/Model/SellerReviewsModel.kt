/*
 * Pairs one seller with a list of ReviewsModel entries.
 */
package com.brareto.wellmarket.Model

data class SellerReviewsModel(
    var seller: SellersModel,
    var reviews: ArrayList<ReviewsModel>
)
