package com.brareto.wellmarket.Model

/**
 * Pairs a numeric id with its reason string in one mutable record.
 */
data class ReasonModel(var id:Int,var reason:String)
