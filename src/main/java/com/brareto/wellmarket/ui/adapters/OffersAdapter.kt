/*
 * Shows offer banners as images. Tapping one replaces the fragment in R.id.container with a
 * SingleStoreFragment for the offer's seller and puts the transaction on the back stack. The card
 * layout comes from the layoutId given to the constructor, so one adapter can serve different
 * offer layouts.
 */
package com.brareto.wellmarket.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.OfferModel
import com.brareto.wellmarket.R
import com.brareto.wellmarket.ui.fragments.SingleStoreFragment
import com.bumptech.glide.Glide

import java.util.ArrayList

class OffersAdapter : ParentRecyclerAdapter<OfferModel> {


    /**
     * layoutId is passed to ParentRecyclerAdapter and read back as layoutId in onCreateViewHolder.
     */
    constructor(context: Context, data: ArrayList<OfferModel>, layoutId: Int) : super(context, data, layoutId) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val cardView = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return OfferHolder(cardView)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, @SuppressLint("RecyclerView") position: Int) {

        val offerHolder = holder as OfferHolder
        val offer = data!![position]

        Glide.with(mcontext!!).load(offer.image).into(offerHolder.offerImage)

        offerHolder.itemView.setOnClickListener {
            val bundle = Bundle()
            // The seller id is passed under the key "storeId", so seller_id 12 puts 12 under
            // "storeId".
            bundle.putInt("storeId", offer.seller_id)
            val mFragment = SingleStoreFragment()
            // The fragment's class name is used as the back-stack entry name, so every store
            // opened from an offer adds an entry under that same name.
            val mBackStack = mFragment.javaClass.name
            mFragment.arguments = bundle
            // The cast requires mcontext to be a FragmentActivity. Any other Context throws
            // ClassCastException when the card is tapped.
            val fragmentManager = (mcontext as FragmentActivity).supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.animate_swipe_left_enter, R.anim.animate_slide_left_exit)
                    .replace(R.id.container, mFragment).addToBackStack(mBackStack).commit()
        }

    }


    inner class OfferHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        val offerImage = itemView.findViewById<ImageView>(R.id.image_offer)!!

    }

}
