package com.brareto.wellmarket.Model

/**
 * Extends BaseResponse, adding a single PolicyModel under the data property.
 */
data class PolicyResponse(var data:PolicyModel ):BaseResponse()
