/*
 * Supplies the base fragment with the categories layout and does no setup of its own. isRecycle
 * returns false.
 */
package com.brareto.wellmarket.ui.fragments

import android.view.View

import com.brareto.wellmarket.Base.BaseFragment
import com.brareto.wellmarket.R

class CategoriesFragment : BaseFragment() {

    override fun getLayoutResource(): Int {
        return R.layout.fragment_categories
    }

    override fun initializeComponents(view: View?) {
    }

    override fun isRecycle(): Boolean {
        return false
    }
}
