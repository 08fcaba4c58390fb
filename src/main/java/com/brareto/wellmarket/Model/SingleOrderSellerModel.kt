/*
 * Holds one seller's name, ids, phone, address and coordinates, with lat and lng kept as strings
 * rather than numbers.
 */
package com.brareto.wellmarket.Model

data class SingleOrderSellerModel(var address: String,
                                  var id: Int,
                                  var lat: String,
                                  var lng: String,
                                  var name: String,
                                  var commerical_id: String,
                                  var phone: String)
