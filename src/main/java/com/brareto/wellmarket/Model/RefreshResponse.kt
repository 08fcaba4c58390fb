/*
 * Carries a single token string alongside whatever BaseResponse itself declares.
 */
package com.brareto.wellmarket.Model

data class RefreshResponse(
    var token:String
) : BaseResponse()
