/*
 * Holds the search results as two mutable lists, one of matching products and one of sellers.
 */
package com.brareto.wellmarket.Model

data class SearchModel(
    var products: ArrayList<ProductModel>,
    var sellers: ArrayList<SellersModel>
)
