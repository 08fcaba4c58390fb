/*
 * Holds a wallet reply whose "data" key carries an integer.
 */
package com.brareto.wellmarket.Model

data class WalletResponse(var key:String,var value:String,var data :Int)
