/*
 * Three strings, and unlike the other responses, no BaseResponse parent.
 */
package com.brareto.wellmarket.Model

data class ResendCodeResponse(
    var key:String,
    var status:String,
    var value:String
)
