/*
 * Pairs a logo string with about text, carried inside AboutResponse.
 */
package com.brareto.wellmarket.Model

data class AboutModel (
    var logo:String,
    var about:String)
