/*
 * Takes lat, lng and cityId only as constructor parameters and keeps none of them as properties.
 */
package com.brareto.wellmarket.Model

class CityUser(lat:Double,lng:Double,cityId:Int) {
}
