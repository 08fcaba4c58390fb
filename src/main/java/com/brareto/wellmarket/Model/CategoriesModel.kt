/*
 * One category entry with a numeric id, an image string and a name.
 */
package com.brareto.wellmarket.Model

data class CategoriesModel (var id:Int,
                            var image:String,
                            var name:String)
