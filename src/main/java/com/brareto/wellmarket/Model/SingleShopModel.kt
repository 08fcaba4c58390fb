/*
 * Groups one seller with its categories, subcategories, branches and products; the three
 * category-like lists share CategoriesNameModel.
 */
package com.brareto.wellmarket.Model

data class SingleShopModel(var seller: SellersModel,
                      var categories: ArrayList<CategoriesNameModel>,
                      var subcategories: ArrayList<CategoriesNameModel>,
                      var branches: ArrayList<CategoriesNameModel>,
                      var products: ArrayList<ProductModel>)
