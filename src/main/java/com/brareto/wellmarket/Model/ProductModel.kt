/*
 * Product record filled by Gson, where several fields read JSON keys that differ from their
 * property names.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

data class ProductModel(var id:Int,
                        @SerializedName("orderproduct_id") var orderProductId:Int,
                        var image:String,
                        @SerializedName("liked_by_me") var likedByMe:Int,
                        var name:String,
                        var price:String,
                        @SerializedName("_price") var price2:String,
                        var rate:String,var desc:String?,var qty:Int)
