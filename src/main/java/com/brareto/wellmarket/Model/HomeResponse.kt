/*
 * Carries one JSON response: slider OfferModels, categories, sellers, offer products and the
 * seller app URL read from "seller_app_url".
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class HomeResponse (
    @SerializedName("seller_app_url")
    var sellerUrl : String,
    var sliders : ArrayList<OfferModel>,
    var categories :ArrayList<CategoriesModel>,
    var sellers :ArrayList<SellersModel>,
    var offers : ArrayList<ProductModel>
):BaseResponse()
