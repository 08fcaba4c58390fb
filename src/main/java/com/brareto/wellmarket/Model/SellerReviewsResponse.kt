/*
 * Wraps a SellerReviewsModel under data; as a plain class, it gets no generated equals, copy or
 * toString.
 */
package com.brareto.wellmarket.Model

class SellerReviewsResponse(
    var data: SellerReviewsModel
): BaseResponse()
