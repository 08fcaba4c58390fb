package com.brareto.wellmarket.Model

/**
 * A city from the cities list. selected is not sent by the server; the city picker sets it.
 */
data class CityModel(var id: Int?, var name: String?, var selected: Boolean = false)
