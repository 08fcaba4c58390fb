/*
 * Holds one feature with its id and its list of PropertiesModel entries.
 */
package com.brareto.wellmarket.Model

import java.util.ArrayList

data class FeaturesModel (
        var feature: String,
        var id : Int,
        var properities : ArrayList<PropertiesModel>
        )
