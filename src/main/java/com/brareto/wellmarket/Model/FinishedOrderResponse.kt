/*
 * Wraps a list of FinishedOrderModel items as the data of a BaseResponse.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class FinishedOrderResponse (
        var data: ArrayList<FinishedOrderModel>
            ):BaseResponse()
