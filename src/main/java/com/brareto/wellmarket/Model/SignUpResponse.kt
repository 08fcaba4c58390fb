/*
 * Wraps a UserModel under the JSON key data and extends BaseResponse.
 */
package com.brareto.wellmarket.Model

data class SignUpResponse(
        var data:UserModel
): BaseResponse()
