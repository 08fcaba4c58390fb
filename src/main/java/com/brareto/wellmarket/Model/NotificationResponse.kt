/*
 * Wraps a list of notifications in a data field and extends BaseResponse.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class NotificationResponse(var data: ArrayList<NotificationModel>
): BaseResponse()
