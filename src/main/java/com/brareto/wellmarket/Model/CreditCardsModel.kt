/*
 * Holds one card's string fields and its Int id, is Serializable, and sets isExpanded to false
 * when omitted.
 */
package com.brareto.wellmarket.Model

import java.io.Serializable

data class CreditCardsModel(var cvv:String, var end:String, var id:Int, var name:String, var number:String, var type:String,
var isExpanded:Boolean = false ): Serializable {

}
