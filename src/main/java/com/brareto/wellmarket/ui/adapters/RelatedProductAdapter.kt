/*
 * Shows related products as cards half the list's width, each bound from a ProductModel with
 * image, name, rating, one or two prices and a heart toggle. The heart's listener calls
 * likeProduct, which sends the like request through RetroWeb and flips the heart back if the
 * server answers with an HTTP error. Tapping a card opens ProductDetailsActivity for that product.
 * The context, data list and the login, token and language preferences come from
 * ParentRecyclerAdapter.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.ProductModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.ProductDetailsActivity
import com.bumptech.glide.Glide
import com.like.LikeButton
import com.like.OnLikeListener

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RelatedProductAdapter(context: Context, data: ArrayList<ProductModel>) : ParentRecyclerAdapter<ProductModel>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemView = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_products, parent, false)
        val layoutParams = itemView.layoutParams
        // The card width is half the list's width when the holder is created, e.g. a 1080 px list
        // gives 540 px cards; holders created earlier keep the width measured then.
        layoutParams.width = (parent.width * 0.5).toInt()
        itemView.layoutParams = layoutParams
        return ProductHolder(itemView)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val productHolder =  holder as ProductHolder
        val model = data[position]

        // Any nonzero likedByMe shows the heart as liked.
        productHolder.heartImage.isLiked = !(model.likedByMe == 0)

        Glide.with(mcontext)
                .load(model.image)
                .into(productHolder.productImage)
        productHolder.productName.text = model.name
        productHolder.productRate.rating = (model.rate).toFloat()

        productHolder.productPrice.text = model.price + " " + mcontext.getString(R.string.rial)
        // The view named productDistance shows the rate out of five, not a distance.
        productHolder.productDistance.text = "(" + model.rate.toString() + " / 5 )"

        // Only the exact string "0" hides line; any other value, e.g. "0.0", shows line with
        // price2 and the currency word.
        if (model.price2 == "0") {
            productHolder.line.visibility = View.GONE
        } else {
            productHolder.line.visibility = View.VISIBLE
            productHolder.productPrice2.text = model.price2 + " " + mcontext.getString(R.string.rial)
        }
        // Each bind replaces the listener left by the item this holder showed before, so the
        // callbacks use the current model's id.
        productHolder.heartImage.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {

                // The heart has already switched to liked when liked() runs, so for guests it is
                // turned back off and a toast asks them to register.
                if (mSharedPrefManager.loginStatus) {
                    likeProduct(productHolder.heartImage, model.id)
                } else {
                    productHolder.heartImage.isLiked = false;
                    CommonUtil.makeToast(mcontext, mcontext.getString(R.string.register_first))
                }

            }

            // Unliking calls the same likeProduct request as liking and has no login check.
            override fun unLiked(likeButton: LikeButton) {
                likeProduct(productHolder.heartImage, model.id)

            }
        })

        productHolder.itemView.setOnClickListener {
            val intent = Intent(mcontext, ProductDetailsActivity::class.java)
            intent.putExtra("productId", model.id)
            mcontext.startActivity(intent)
            MyAnimations.animateSplit(mcontext)
        }

    }

    /**
     * Builds the Authorization value from the bearer prefix and the stored token; the !! operators
     * throw if the token or language preference is null. Only HTTP errors are handled: the heart's
     * current state is inverted back and a connection error toast shown. A successful response
     * leaves the heart as the user set it, and its body is not read.
     */
    private fun likeProduct(imageView: LikeButton, productId: Int) {
        val service = RetroWeb.getClient
        val call = service.likeProduct(Constant.bearer + mSharedPrefManager.token!!, mLanguagePrefManager.appLanguage!!, productId)

        call.enqueue(object : Callback<BaseResponse> {
            // A network failure does not revert the heart; it only hides the progress bar and
            // reports the exception.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mcontext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (!response.isSuccessful) {
                    // Retrofit gives no body for unsuccessful responses
                    imageView.isLiked = !imageView.isLiked
                    CommonUtil.makeToast(mcontext, mcontext.getString(R.string.connection_error))

                }
            }
        })
    }
    /**
     * Finds the card's child views once per inflated card so each bind reuses them.
     */
    inner class ProductHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val productImage: ImageView
        val productName: TextView
        val productCount: TextView
        val heartImage: LikeButton
        val productDistance: TextView
        val productPrice: TextView
        val productPrice2: TextView
        val productRate: AppCompatRatingBar
        val line: View


        init {

            productImage = itemView.findViewById(R.id.image_product)
            heartImage =itemView.findViewById(R.id.image_heart)
            productName = itemView.findViewById(R.id.txt_productName)
            productCount = itemView.findViewById(R.id.txt_productCount)
            productDistance = itemView.findViewById(R.id.txt_distance)
            productPrice = itemView.findViewById(R.id.txt_productPrice)
            productPrice2 = itemView.findViewById(R.id.txt_productPrice2)
            productRate = itemView.findViewById(R.id.rate_product)
            line = itemView.findViewById(R.id.txt_line)

        }
    }

}
