/*
 * Holds one feature name and its value, identified by an integer id.
 */
package com.brareto.wellmarket.Model

data class OptionsModel (var feature: String, var id: Int, var value: String)
