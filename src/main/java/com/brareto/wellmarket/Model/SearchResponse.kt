/*
 * Wraps a SearchModel under the JSON key data and extends BaseResponse.
 */
package com.brareto.wellmarket.Model

data class SearchResponse(
        var data: SearchModel
): BaseResponse()
