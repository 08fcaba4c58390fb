package com.brareto.wellmarket.Model

/**
 * Fields every server reply carries. value is "1" on success, as in ResendCodeResponse and the
 * other replies that do not extend this class; notActive is true when a login finds the user's
 * phone not yet confirmed.
 */
open class BaseResponse {
    var key: String? = null
    var value: String? = null
    var msg: String? = null
    var status: String? = null
    var notActive: Boolean = false

    val isValue: Boolean
        get() = value == "1"
}
