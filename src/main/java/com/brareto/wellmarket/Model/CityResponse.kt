/*
 * Wraps an ArrayList of CityModel entries in data and inherits the members of BaseResponse.
 */
package com.brareto.wellmarket.Model

data class CityResponse(var data:ArrayList<CityModel>):BaseResponse() {
}
