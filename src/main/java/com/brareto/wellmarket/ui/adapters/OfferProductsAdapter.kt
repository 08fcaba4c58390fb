/*
 * Shows offer products as half-width cards, each with an image, name, rating, current price and,
 * when there is one, a struck-through old price. onBindViewHolder fills a ProductHolder from the
 * ProductModel at that position and wires two actions. Tapping the card opens
 * ProductDetailsActivity with the product id, and toggling the heart calls likeProduct. A
 * logged-out user cannot like: the heart is reset and a toast asks them to register. likeProduct
 * sends the same request for liking and unliking, and the heart is rolled back only when the
 * response status is not successful.
 */
package com.brareto.wellmarket.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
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

class OfferProductsAdapter(context: Context, data: ArrayList<ProductModel>) : ParentRecyclerAdapter<ProductModel>(context,data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_products_offers, parent, false)
        val layoutParams = view.layoutParams
        // Each card is given half the parent's width, so two fit side by side. With a
        // 1080-pixel-wide parent, a card is 540 pixels wide. The width is read when the holder is
        // created, so a reused card keeps it.
        layoutParams.width = (parent.width * 0.5).toInt()
        view.layoutParams = layoutParams
        return ProductHolder(view)
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val productHolder = holder as ProductHolder
        val product = data!![position]

        // Any nonzero likedByMe counts as liked, and 0 shows an empty heart.
        productHolder.heartImage!!.isLiked = product.likedByMe != 0
        Glide.with(mcontext!!).load(product.image).into(productHolder.productImage)
        productHolder.productName!!.text = product.name

        productHolder.productRate.rating = product.rate.toFloat()

        // For example, a price of "25" is shown as 25 followed by a space and the rial string.
        productHolder.productPrice!!.text = product.price + " " + mcontext!!.getString(R.string.rial)

        // The distance view shows the rating as text, so a rate of 4 gives "(4 / 5 )".
        productHolder.productDistance.text = "(" + product.rate + " / 5 )"


        // A price2 of "0" means there is no old price, so the strike line is hidden and the old
        // price emptied. Otherwise price2 is shown struck through next to the current price.
        if (product.price2 == "0") {
            productHolder.line.visibility = View.GONE
            productHolder.productPrice2.text = ""
        } else {
            productHolder.line.visibility = View.VISIBLE
            productHolder.productPrice2!!.text = product.price2 + " " + mcontext!!.getString(R.string.rial)
            productHolder.productPrice2!!.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        }

        // A new listener is set on every bind, so a recycled holder acts on the product it now
        // shows.
        productHolder.heartImage.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                if (mSharedPrefManager.loginStatus) {
                    likeProduct(productHolder.heartImage, product.id)
                } else {
                    // The tap has already filled the heart. Setting it back to false undoes that,
                    // since no request is sent.
                    productHolder.heartImage.isLiked = false
                    CommonUtil.makeToast(mcontext!!, mcontext!!.getString(R.string.register_first))
                }
            }

            // Unliking sends the same likeProduct request as liking and does not check the login
            // status.
            override fun unLiked(likeButton: LikeButton) {
                likeProduct(productHolder.heartImage, product.id)
            }
        })
        productHolder.itemView.setOnClickListener {
            val intent = Intent(mcontext, ProductDetailsActivity::class.java)
            intent.putExtra("productId", product.id)
            mcontext!!.startActivity(intent)
            MyAnimations.animateSplit(mcontext)
        }
    }
    /**
     * Every lookup uses !!, so a layout that lacks one of these ids fails when the holder is
     * built.
     */
    inner class ProductHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        val productImage = itemView.findViewById<ImageView>(R.id.image_product)!!
        val heartImage = itemView.findViewById<LikeButton>(R.id.image_heart)!!
        val productName = itemView.findViewById<TextView>(R.id.txt_productName)!!
        val productCount = itemView.findViewById<TextView>(R.id.txt_productCount)!!
        val productDistance = itemView.findViewById<TextView>(R.id.txt_distance)!!
        val productPrice = itemView.findViewById<TextView>(R.id.txt_productPrice)!!
        val productPrice2 = itemView.findViewById<TextView>(R.id.txt_productPrice2)!!
        val productRate = itemView.findViewById<AppCompatRatingBar>(R.id.rate_product)!!
        val line = itemView.findViewById<View>(R.id.txt_line)!!
    }


    /**
     * The heart has already changed on screen before this request is sent. An unsuccessful
     * response changes it back.
     */
    private fun likeProduct(imageView: LikeButton, productId: Int) {
        RetroWeb.getClient!!.likeProduct(Constant.bearer + mSharedPrefManager.token!!, mLanguagePrefManager.appLanguage!!, productId).enqueue(object :
                Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // A successful status is accepted whatever the body holds. An unsuccessful one
                // flips the heart back to undo the tap and shows a connection error toast.
                if (!response.isSuccessful) {
                    imageView.isLiked = !imageView.isLiked
                    CommonUtil.makeToast(mcontext!!, mcontext!!.getString(R.string.connection_error))
                }
            }

            // A transport failure is reported through CommonUtil.handleException, and the heart
            // keeps the state the tap gave it.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mcontext!!, t)
                t.printStackTrace()
            }
        })
    }
}
