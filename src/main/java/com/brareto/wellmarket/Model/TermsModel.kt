/*
 * Pairs a logo string with the agreaments text, both kept as strings.
 */
package com.brareto.wellmarket.Model

data class TermsModel(var logo: String,
                 var agreaments: String)
