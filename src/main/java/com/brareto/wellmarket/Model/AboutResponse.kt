/*
 * Wraps one AboutModel as data, adding it to BaseResponse's members.
 */
package com.brareto.wellmarket.Model

data class AboutResponse (
    var data:AboutModel
        ):BaseResponse()
