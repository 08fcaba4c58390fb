package com.brareto.wellmarket.Model

/**
 * Carries two string fields, logo and policy, with no other logic.
 */
data class PolicyModel(var logo:String,var policy:String)
