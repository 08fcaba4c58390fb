package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * shareUrl and likedByMe are mapped from snake_case keys, relatedProducts from "RelatedProducts".
 * The other names, including semiProducts, must match the JSON keys as written.
 */
data class SingleProductModel(
    var id: Int,
    @SerializedName("share_url")
    var shareUrl: String,
    @SerializedName("liked_by_me")
    var likedByMe: Int,
    var name: String,
    var rate: Double,
    var type: String,
    var group: GroupModel,
    var seller: CategoriesNameModel,
    var images: ArrayList<ImagesModel>,
    var category: CategoriesNameModel,
    var options: ArrayList<OptionsModel>,
    var features: ArrayList<FeaturesModel>,
    var reviews: ArrayList<ReviewsModel>,
    @SerializedName("RelatedProducts") var relatedProducts: ArrayList<ProductModel>,
    var  semiProducts: ArrayList<ProductModel>

)
