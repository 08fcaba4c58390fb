/*
 * Holds another user's data as parsed by Gson; the JSON key "acc_type" fills accType, and
 * other_user_app_type may be null.
 */
package com.brareto.wellmarket.Model

import com.google.gson.annotations.SerializedName

data class OtherUser(@SerializedName("acc_type") var accType:String,
                     var avatar:String,var other_user_app_type:String?=null,
                     var id:Int,var name:String)
