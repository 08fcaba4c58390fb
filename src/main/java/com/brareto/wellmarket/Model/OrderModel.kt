/*
 * Describes an order with its list of products. Every price, tax and discount is kept as a String,
 * so any arithmetic on them needs parsing first.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class OrderModel (var id: Int,
                       var totalPrice: String,
                       var tax: String,
                       var shippingPrice: String,
                       var discount: String,
                       var priceAfterDiscount: String,
                       var app_commercial_num: String,
                       var commerical_id: String,
                       var delivery_tax: String,
                       var products: ArrayList<ProductModel>)
