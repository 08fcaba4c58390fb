/*
 * Wraps the list of ProductModel found under the "data" key.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class MyPurchasesResponse(var data : ArrayList<ProductModel>):BaseResponse()
