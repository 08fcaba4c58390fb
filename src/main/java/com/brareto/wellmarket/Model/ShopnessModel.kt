/*
 * Groups a tax_number string with a list of BillModel entries.
 */
package com.brareto.wellmarket.Model

data class ShopnessModel(
        var tax_number:String,
        var bill:ArrayList<BillModel>
)
