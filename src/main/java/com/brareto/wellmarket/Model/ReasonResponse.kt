/*
 * Wraps a list of ReasonModel entries in a BaseResponse subclass.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class ReasonResponse(
    var data: ArrayList<ReasonModel>
):BaseResponse()
