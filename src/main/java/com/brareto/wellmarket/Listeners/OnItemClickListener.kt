/*
 * Callback contract for reporting a clicked list row's view and position.
 */
package com.brareto.wellmarket.Listeners

import android.view.View

//Item Click
interface OnItemClickListener {
    fun onItemClick(myView: View?, position: Int)


}
