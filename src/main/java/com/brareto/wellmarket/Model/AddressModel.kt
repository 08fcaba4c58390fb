/*
 * One address entry with its id, title, phone and an integer isConfirmed value.
 */
package com.brareto.wellmarket.Model

data class AddressModel (var address:String,
                         var id:Int,
                         var isConfirmed:Int,
                         var phone:String,
                         var title:String
                        )
