/*
 * Carries a TermsModel as data; data-class equality skips BaseResponse's inherited state.
 */
package com.brareto.wellmarket.Model

data class TermsResponse(var data: TermsModel) : BaseResponse()
