/*
 * Holds four string fields and, unlike the other responses, does not extend BaseResponse.
 */
package com.brareto.wellmarket.Model

data class SendMessageResponse(
    var data: String,
    var key: String,
    var msg: String,
    var value: String
)
