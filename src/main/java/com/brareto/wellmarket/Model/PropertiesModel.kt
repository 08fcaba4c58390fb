package com.brareto.wellmarket.Model

/**
 * Holds an id, a name and a selected value typed as Int.
 */
data class PropertiesModel(var id:Int,var name:String,var selected:Int)
