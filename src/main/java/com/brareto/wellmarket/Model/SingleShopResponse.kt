/*
 * Carries a SingleShopModel as data; generated equality ignores BaseResponse's members.
 */
package com.brareto.wellmarket.Model

data class SingleShopResponse(var data: SingleShopModel) : BaseResponse()
