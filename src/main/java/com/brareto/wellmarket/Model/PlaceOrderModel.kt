/*
 * Pairs a mutable list of OrderModel entries with one ShopnessModel.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class PlaceOrderModel(var orders: ArrayList<OrderModel>,
                           var shopness: ShopnessModel)
