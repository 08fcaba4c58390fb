/*
 * BaseResponse subclass whose data field carries the list of RoomsModel rooms.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class RoomsResponse(
    var data: ArrayList<RoomsModel>
) : BaseResponse()
