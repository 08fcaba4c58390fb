/*
 * Carries one GroupModel, which Gson reads from the JSON key "date" because the field has no
 * SerializedName.
 */
package com.brareto.wellmarket.Model

data class SelectGroupResponse(
        var date:GroupModel
) :BaseResponse()
