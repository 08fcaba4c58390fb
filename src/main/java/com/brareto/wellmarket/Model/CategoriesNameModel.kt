package com.brareto.wellmarket.Model

/**
 * A name with its id: a store's category, subcategory or branch, or a product's seller.
 */
data class CategoriesNameModel(var id: Int, var name: String)
