/*
 * Holds one entry as an Int id plus ans and que strings, compared by value.
 */
package com.brareto.wellmarket.Model

data class FaqsModel (var id:Int,var ans:String,var que:String)
