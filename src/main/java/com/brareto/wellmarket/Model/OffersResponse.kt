/*
 * Wraps a list of offers in a data field and extends BaseResponse.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class OffersResponse(var data: ArrayList<OfferModel>): BaseResponse()
