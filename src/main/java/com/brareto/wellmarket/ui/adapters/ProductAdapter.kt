/*
 * Binds ProductModel items to product cards from rv_card_products, showing the image, name, star
 * rating, price and a struck-through old price, along with a heart button. On every bind,
 * onBindViewHolder attaches fresh like and click listeners that capture the current model, so a
 * recycled card acts on the product it now shows. The heart calls likeProduct, which sends a
 * request through RetroWeb.getClient and reverts the heart if the response is unsuccessful.
 * Tapping the card opens ProductDetailsActivity.
 */
package com.brareto.wellmarket.ui.adapters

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

class ProductAdapter(
    context: Context,
    data: ArrayList<ProductModel>
) : ParentRecyclerAdapter<ProductModel>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_products, parent, false)
        return ProductHolder(v)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myHolder = holder as ProductHolder
        val myModel = data[position]
        // Any non-zero likedByMe shows the heart as liked, and 0 shows it as unliked.
        myHolder.heartImage.isLiked = myModel.likedByMe != 0
        Glide.with(mcontext).load(myModel.image).into(myHolder.productImage)
        myHolder.productName.text = myModel.name
        // rate is converted to a string before parsing, so a rate of 4 becomes 4.0f; text that is
        // not a number makes toFloat throw.
        myHolder.productRate.rating = myModel.rate.toString().toFloat()
        myHolder.productPrice.text = myModel.price.toString()+ " " + mcontext.getString(R.string.rial)
        // The view named for distance shows the rating out of five, for example "(4 / 5 )" for a
        // rate of 4.
        myHolder.productDistance.text = "(" + myModel.rate +" / 5 )"
        // A price2 of "0" hides the line view and empties the old price; any other value is shown
        // struck through beside the current price.
        if (myModel.price2 == "0"){
            myHolder.line.visibility = View.GONE
            myHolder.productPrice2.text = ""
        }else{
            myHolder.line.visibility = View.VISIBLE
            myHolder.productPrice2.text = myModel.price2.toString()+ " " + mcontext.getString(R.string.rial)
            myHolder.productPrice2.setPaintFlags( Paint.STRIKE_THRU_TEXT_FLAG );
        }
        myHolder.heartImage.setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                // Only a logged-in user sends a request. Otherwise the heart is reset to unliked
                // right away and a toast asks the user to register.
                if (mSharedPrefManager.loginStatus){
                    likeProduct(myHolder.heartImage, myModel.id)

                }else{
                    myHolder.heartImage.isLiked = false
                    CommonUtil.makeToast(mcontext,mcontext.getString(R.string.register_first))
                }
            }

            // Unliking calls likeProduct with the same id as liking, and the request carries no
            // flag telling the two apart.
            override fun unLiked(likeButton: LikeButton) {
                likeProduct(myHolder.heartImage, myModel.id)
            }
        })
        myHolder.itemView.setOnClickListener {

            val intent = Intent(mcontext, ProductDetailsActivity::class.java)
            // The id is put under the "productId" key, so the receiving activity must read that
            // same key.
            intent.putExtra("productId",myModel.id)
            mcontext.startActivity(intent)
            MyAnimations.animateSplit(mcontext)
        }

    }

    /**
     * Requires a non-null token and app language, or the !! throws before any request. The heart
     * keeps the state the user set; a failure only produces an error message, and an unsuccessful
     * response turns the heart back with a toast.
     */
    private fun likeProduct(imageView: LikeButton, productId: Int) {
        // The first argument is Constant.bearer followed directly by the stored token, and the
        // second is the app language. Because the call is enqueued, onFailure or onResponse runs
        // later rather than during the tap.
        var call = RetroWeb.getClient.likeProduct(
            Constant.bearer + mSharedPrefManager.token!!,
            mLanguagePrefManager.appLanguage!!,productId)
        call.enqueue(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mcontext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // Only a non-2xx response flips the heart, which undoes the user's toggle: a heart
                // that was just liked turns back to unliked. A 2xx response leaves the heart as
                // the user set it, and its body is not read.
                if (!response.isSuccessful){
                    // Retrofit gives no body for unsuccessful responses
                    imageView.isLiked = !imageView.isLiked
                    CommonUtil.makeToast(mcontext, mcontext.getString(R.string.connection_error))
                }

            }

        })
    }
    /**
     * Each view is looked up once when the holder is created and then reused on every bind; a null
     * itemView makes the first !! throw.
     */
    inner class ProductHolder(itemView: View?) : ParentRecyclerViewHolder(itemView) {
        val productImage: ImageView = itemView!!.findViewById<ImageView>(R.id.image_product)
        val heartImage: LikeButton = itemView!!.findViewById<LikeButton>(R.id.image_heart)
        val productName: TextView = itemView!!.findViewById<TextView>(R.id.txt_productName)
        val productCount: TextView = itemView!!.findViewById<TextView>(R.id.txt_productCount)
        val productDistance: TextView = itemView!!.findViewById<TextView>(R.id.txt_distance)
        val productPrice: TextView = itemView!!.findViewById<TextView>(R.id.txt_productPrice)
        val productPrice2: TextView = itemView!!.findViewById<TextView>(R.id.txt_productPrice2)
        val productRate: AppCompatRatingBar = itemView!!.findViewById<AppCompatRatingBar>(R.id.rate_product)
        val line: View = itemView!!.findViewById<View>(R.id.txt_line)

    }
}
