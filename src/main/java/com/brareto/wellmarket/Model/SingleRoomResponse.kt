/*
 * Wraps one room model together with the fields inherited from BaseResponse.
 */
package com.brareto.wellmarket.Model

data class SingleRoomResponse(var data: SingleRoomModel): BaseResponse()
