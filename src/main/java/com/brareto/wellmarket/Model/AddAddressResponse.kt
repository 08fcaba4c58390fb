/*
 * Carries one AddAddressModel as data alongside BaseResponse's inherited fields.
 */
package com.brareto.wellmarket.Model

data class AddAddressResponse (var data:AddAddressModel): BaseResponse()
