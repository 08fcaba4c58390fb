/*
 * Wraps the followed sellers as a SellersModel list in a BaseResponse's data.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class FollowedSellersResponse (
        var data: ArrayList<SellersModel>
            ):BaseResponse()
