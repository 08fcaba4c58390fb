/*
 * Plain record holding a delegate's id, name, phone and avatar string.
 */
package com.brareto.wellmarket.Model

data class SingleOrderDelegateModel(
    var id: Int,
    var name: String,
    var phone: String,
    var avatar: String

)
