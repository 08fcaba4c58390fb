/*
 * Holds four mutable, non-null strings (key, lang, status and value) with equality derived from
 * all four.
 */
package com.brareto.wellmarket.Model

data class ChangeLangResponse(var key:String,var lang:String,var status: String,var value:String )
