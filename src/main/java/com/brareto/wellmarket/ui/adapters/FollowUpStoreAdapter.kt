/*
 * Shows the stores the user follows as a list of rows and lets each row either open that store or
 * unfollow it. onBindViewHolder fills a ShopsHolder from a SellersModel and sets two click
 * handlers: tapping the row starts MainActivity for that store, and the button calls unFollowStore
 * with the store's id. unFollowStore calls the server asynchronously. On a confirmed reply it
 * either removes the matching row from data or finishes the hosting activity. filterList swaps the
 * backing list, so later removals search whichever list is current.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.fragment.app.FragmentActivity

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.SellersModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.MainActivity
import com.bumptech.glide.Glide

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowUpStoreAdapter(context: Context, data: ArrayList<SellersModel>, layoutId: Int) :
    ParentRecyclerAdapter<SellersModel>(context, data, layoutId) {

    /**
     * Nested rather than inner, so it holds no reference to the adapter. It looks up each row view
     * once, when the row is inflated. The view with id butt_follow serves as the unfollow button.
     */
    class ShopsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val shopName: TextView = itemView.findViewById(R.id.txt_productName)
        val shopDistance: TextView = itemView.findViewById(R.id.txt_distance)
        val shopDescription: TextView = itemView.findViewById(R.id.txt_shopDisc)
        val numberFollowUp : TextView = itemView.findViewById(R.id.txt_followerNum)
        val txtRate :TextView = itemView.findViewById(R.id.txt_rate)
        val shopImage: ImageView = itemView.findViewById(R.id.image_shop)
        val shopRate: AppCompatRatingBar = itemView.findViewById(R.id.rate_shop)
        val unFollowButton :Button = itemView.findViewById(R.id.butt_follow)
    }


    /**
     * Inflates the layout id passed to the constructor. attachToRoot is false because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return ShopsHolder(LayoutInflater.from(mcontext).inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val myModel = data[position]
        // The cast holds because onCreateViewHolder only ever creates ShopsHolder.
        val myHolder = holder as ShopsHolder
        Glide.with(mcontext).load(myModel.image).into(myHolder.shopImage)
        myHolder.shopName.text = myModel.name
        myHolder.shopDistance.text = myModel.distance.toString()
        myHolder.shopDescription.text = myModel.desc
        myHolder.shopRate.rating = myModel.rate.toFloat()
        myHolder.numberFollowUp.text = myModel.follow
        // Shows the raw rate next to the stars; for example, a rate of 4 gives "(4 / 5 )".
        myHolder.txtRate.text = "(" + myModel.rate +" / 5 )"
        // The handler captures the store id, not the position, so the row can still be found after
        // other rows have moved.
        myHolder.unFollowButton .setOnClickListener {
            unFollowStore(myModel.id)
        }

        myHolder.itemView.setOnClickListener {
            // The intent carries 1 under "from" and the store id under "storeId" for MainActivity
            // to read.
            val intent = Intent(mcontext, MainActivity::class.java)
                .putExtra("from",1)
                .putExtra("storeId",myModel.id)
            mcontext.startActivity(intent)
            MyAnimations.animateSlideLeft(mcontext)
        }
    }

    /**
     * Sends the follow request for storeId. A true isValue is taken as the store being unfollowed,
     * so the store's row is removed, wherever it stands now. The screen closes instead when this
     * was the last row.
     */
    private fun unFollowStore(storeId: Int) {
        // The auth header is Constant.bearer followed by the saved token. appLanguage!! throws if
        // no language has been stored.
        RetroWeb
            .getClient.followStore(Constant.bearer + mSharedPrefManager.token,
                mLanguagePrefManager.appLanguage!!,
                storeId)
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    CommonUtil.handleException(mcontext, t)
                    t.printStackTrace()
                }
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    if (response.isSuccessful) {
                        // A successful HTTP status still carries the server's verdict in isValue.
                        // When it is false, the server's msg is shown and the list is left
                        // unchanged.
                        if (response.body()!!.isValue) {
                            // Closing the screen once the last followed store is removed
                            if (itemCount == 1)
                                (mcontext as FragmentActivity).finish()
                            else
                                deleteItem(data.indexOfFirst { it.id == storeId })
                        }else CommonUtil.makeToast(mcontext, response.body()!!.msg)
                    }else{
                        // Any non-2xx response shows a generic connection error instead of a
                        // message from the server.
                        CommonUtil.makeToast(mcontext, mcontext.getString(R.string.connection_error))
                    }
                }
            })

    }
    /**
     * Replaces the list reference without copying it, then redraws every row, since no item-level
     * change is reported.
     */
    fun filterList(list: ArrayList<SellersModel>) {
        data = list
        notifyDataSetChanged()
    }

}
