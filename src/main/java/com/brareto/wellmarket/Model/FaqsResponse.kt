/*
 * Wraps an ArrayList of FaqsModel entries in data and inherits the members of BaseResponse.
 */
package com.brareto.wellmarket.Model

data class FaqsResponse(var data:ArrayList<FaqsModel>):BaseResponse()
