package com.brareto.wellmarket.Model

/**
 * Pairs an image string with its numeric id, with no key remapping.
 */
data class ImagesModel (
    var id :Int,
    var image :String
)
