/*
 * Groups six mutable, non-null contact strings, from email through whatsapp, compared by value.
 */
package com.brareto.wellmarket.Model

data class ContactUsModel (var email:String,var facebook:String,var instagram:String,
var phone:String,var twitter:String,var whatsapp:String){}
