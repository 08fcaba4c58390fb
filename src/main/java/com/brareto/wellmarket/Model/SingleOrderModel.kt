/*
 * Holds one order's details as Gson parses them from JSON: prices, dates and codes are kept as
 * strings, the seller and delegate come as nested objects, and the ordered products come as a
 * list.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

/**
 * Each annotated property is filled from a JSON key with a different name, such as taxNumber from
 * app_commercial_num and status2 from _status, while the other properties use keys that match
 * their own names.
 */
data class SingleOrderModel(
    @SerializedName("accepted_date")
    var acceptedDate : String,
    @SerializedName("delivered_date")
    var deliveredDate: String,
    var discount: String,
    var id: Int,
    @SerializedName("pickedup_date")
    var pickedupDate: String,
    var priceAfterDiscount: String,
    var shippingPrice: String,
    @SerializedName("delivery_tax")
    var deliveryTax: String,
    var shippingTaxPrice : String,
    var tax: String,
    var reviewed: Int,
    var date: String,
    var v_code: String,
    var time : String,
    var status: Int,
    @SerializedName("app_commercial_num")
    var taxNumber : String,
    var totalPrice : String,
    @SerializedName("_status")
    var status2: String,
    @SerializedName("delegateorder_id")
    var delegateOrderId : Int,
    @SerializedName("print_bill")
    var printBill: String,
    var seller: SingleOrderSellerModel,
    var delegate: SingleOrderDelegateModel,
    var products: ArrayList<ProductModel>
)
