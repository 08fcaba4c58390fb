/*
 * Wraps a list of FavoriteModel items as the data of a BaseResponse.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class FavoriteResponse (
        var data: ArrayList<FavoriteModel>
            ):BaseResponse()
