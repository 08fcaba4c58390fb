/*
 * Holds a list of AddressModel entries as data on top of BaseResponse.
 */
package com.brareto.wellmarket.Model

data class AddressResponse (var data:ArrayList<AddressModel>):BaseResponse()
