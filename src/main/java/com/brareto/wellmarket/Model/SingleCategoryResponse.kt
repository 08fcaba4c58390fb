/*
 * Response pairing a category name with its SellersModel list, plus BaseResponse fields.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class SingleCategoryResponse(
    var category: String,
    var sellers: ArrayList<SellersModel>
):BaseResponse()
