/*
 * id is an Int; price, shippingPrice, tax and seller are all strings.
 */
package com.brareto.wellmarket.Model

data class BillModel (
    var id:Int,
    var price:String,
    var seller:String,
    var shippingPrice:String,
    var tax:String)
