/*
 * Pairs a Double wallet value with an ArrayList of CreditCardsModel entries and extends
 * BaseResponse.
 */
package com.brareto.wellmarket.Model

data class CreditCardsResponse( var wallet:Double,var data:ArrayList<CreditCardsModel>):BaseResponse() {
}
