/*
 * Extends BaseResponse with a java.util.ArrayList of ReviewsModel entries as data.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class ProductReviewsResponse(var data: ArrayList<ReviewsModel>):BaseResponse()
