/*
 * Lists reviews as cards, each with the reviewer's avatar, rating, comment, date, like count and
 * report link, plus the first reply when there is one. The like icon and report link both call
 * likeComment, which sends a reaction to the server and, only after it reports success, changes
 * the ReviewsModel in place and redraws the list with notifyDataSetChanged. Guests tapping either
 * are sent to LoginActivity with a toast instead.
 */
package com.brareto.wellmarket.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat

import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.ReviewsModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.ui.activities.LoginActivity
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReviewsAdapter(context: Context, data: ArrayList<ReviewsModel>, layoutId: Int) : ParentRecyclerAdapter<ReviewsModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemView = LayoutInflater.from(mcontext).inflate(R.layout.rv_card_seller_reviews, parent, false)
        // layoutId only acts as a flag here: 0 gives cards 80% of the list width, e.g. 864 px in a
        // 1080 px list, while any other value keeps the inflated width.
        if (layoutId == 0) {
            val layoutParams = itemView.layoutParams
            layoutParams.width = (parent.width * 0.8).toInt()
            itemView.layoutParams = layoutParams
        }

        return ReviewsHolder(itemView)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        val reviewsHolder =  holder as ReviewsHolder

        Glide.with(mcontext)
                .load(model.userAvatar)
                .into(reviewsHolder.userImage)
        reviewsHolder.userName.text = model.userName
        reviewsHolder.userRate.rating = (model.rate).toFloat()
        reviewsHolder.rateText.text = "(" + model.rate.toString() + " / 5 )"
        reviewsHolder.comment.text = model.comment

        // Only replys[0] is displayed; an empty list hides both layoutReplay and view.
        if (model.replys.isEmpty()) {
            reviewsHolder.layoutReplay.visibility = View.GONE
            reviewsHolder.view.visibility = View.GONE
        } else {
            reviewsHolder.layoutReplay.visibility = View.VISIBLE
            reviewsHolder.view.visibility = View.VISIBLE

            Glide.with(mcontext)
                    .load(model.replys[0].userAvatar)
                    .into(reviewsHolder.replayImage)
            reviewsHolder.replayName.text = model.replys[0].userName
            reviewsHolder.replay.text = model.replys[0].reply
            reviewsHolder.replayDate.text = model.replys[0].createdAt

            reviewsHolder.replayLikeCount.text = model.replys[0].likes.toString()
            if (model.replys[0].likedByMe == 0) {
                reviewsHolder.replayLikeImage.setImageResource(R.drawable.hand)
            } else {
                reviewsHolder.replayLikeImage.setImageResource(R.drawable.handfill)
            }

        }

        // mine equal to 0 shows the report link and any nonzero value hides it, though its text
        // and listener are still set below.
        if (model.mine == 0) {
            reviewsHolder.spam.visibility = View.VISIBLE
        } else {
            reviewsHolder.spam.visibility = View.GONE
        }

        // A click listener is attached only while the review is unreported; once reported, the
        // link just shows the "reported" text and its listener is removed.
        if (model.spamedByMe == 0) {
            reviewsHolder.spam.text = mcontext.getString(R.string.report)
            reviewsHolder.spam.setTextColor(ContextCompat.getColor(mcontext, R.color.colorRed))
            reviewsHolder.spam.setOnClickListener {
                if (mSharedPrefManager.loginStatus) {
                    // likeComment treats "spam", like any type other than "like", as a report.
                    likeComment("spam", model)
                } else {
                    mcontext.startActivity(Intent(mcontext, LoginActivity::class.java))
                    CommonUtil.makeToast(mcontext, mcontext.getString(R.string.register_first))
                }

            }
        } else {
            // Holders are reused, so without clearing it a card recycled from an unreported review
            // would keep a listener that reports that other review.
            reviewsHolder.spam.setOnClickListener(null)
            reviewsHolder.spam.text = mcontext.getString(R.string.reported)
            reviewsHolder.spam.setTextColor(ContextCompat.getColor(mcontext, R.color.colorPrimary))
        }

        reviewsHolder.date.text = model.createdAt

        // Count and icon are read from the model on each bind, so they show likeComment's changes
        // after the redraw; a tap while liked sends "like" again, which likeComment handles as an
        // unlike.
        reviewsHolder.likeCount.text = model.likes.toString()
        if (model.likedByMe == 0) {
            reviewsHolder.likeImage.setImageResource(R.drawable.hand)
        } else {
            reviewsHolder.likeImage.setImageResource(R.drawable.handfill)
        }
        reviewsHolder.likeImage.setOnClickListener {
            if (mSharedPrefManager.loginStatus) {
                likeComment("like", model)
            } else {
                mcontext.startActivity(Intent(mcontext, LoginActivity::class.java))
                CommonUtil.makeToast(mcontext, mcontext.getString(R.string.register_first))
            }

        }

    }

    /**
     * Sends the type and review id with the bearer token and app language; the !! operators throw
     * if either preference is null. Nothing changes locally until the server answers, and each tap
     * before then sends its own request.
     */
    private fun likeComment(type: String, reviewModel: ReviewsModel) {
        val service = RetroWeb.getClient
        val call = service.reactReview(Constant.bearer + mSharedPrefManager.token!!, mLanguagePrefManager.appLanguage!!, type, reviewModel.id)

        call.enqueue(object : Callback<BaseResponse> {
            // On a network failure the exception is only reported; the model and views stay as
            // they were.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {

                CommonUtil.handleException(mcontext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // An unsuccessful status or an isValue other than true is ignored without a
                // message, while a successful status with no body throws at the !!.
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody!!.isValue.equals(true)) {
                        // "like" toggles the like state; any other type marks the review as reported
                        if (type == "like") {
                            // For example likedByMe 0 with likes 5 becomes 1 with 6, and a second
                            // successful "like" returns it to 0 with 5.
                            if (reviewModel.likedByMe == 0) {
                                reviewModel.likedByMe = 1
                                reviewModel.likes = reviewModel.likes+1
                                // reviewModel is the object stored in data, so rebinding every
                                // visible card is enough for this one to show the new state.
                                this@ReviewsAdapter.notifyDataSetChanged()
                            } else {
                                reviewModel.likedByMe = 0
                                reviewModel.likes = reviewModel.likes-1


                                this@ReviewsAdapter.notifyDataSetChanged()
                            }
                        } else {
                            // The next bind then shows the "reported" text and clears the link's
                            // listener, so further taps on that card send nothing.
                            reviewModel.spamedByMe = 1
                            this@ReviewsAdapter.notifyDataSetChanged()
                        }

                    }
                }
            }
        })
    }

    /**
     * Finds the card's child views once per inflated card; the reply views are looked up even when
     * their block stays hidden.
     */
    inner class ReviewsHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        val userImage: CircleImageView
        val userName: TextView
        val layoutReplay: LinearLayout
        val userRate: AppCompatRatingBar
        val rateText: TextView
        val comment: TextView
        val spam: TextView
        val date: TextView
        val likeCount: TextView
        val likeImage: ImageView
        val view: View
        val replayImage: CircleImageView
        val replayName: TextView
        val replayDate: TextView
        val replay: TextView
        val replayLikeCount: TextView
        val replayLikeImage: ImageView

        init {

            userImage = itemView.findViewById(R.id.image_user)
            userName = itemView.findViewById(R.id.txt_userName)
            userRate = itemView.findViewById(R.id.user_rate)
            rateText = itemView.findViewById(R.id.txt_rate)
            comment = itemView.findViewById(R.id.txt_comment)
            spam = itemView.findViewById(R.id.txt_spam)
            date = itemView.findViewById(R.id.txt_date)
            likeCount = itemView.findViewById(R.id.txt_likeCount)
            likeImage = itemView.findViewById(R.id.image_like)
            view = itemView.findViewById(R.id.view)
            layoutReplay = itemView.findViewById(R.id.layoutReplay)
            replayImage = itemView.findViewById(R.id.image_replay)
            replayName = itemView.findViewById(R.id.txt_replayName)
            replay = itemView.findViewById(R.id.txt_replay)
            replayDate = itemView.findViewById(R.id.txt_replayDate)
            replayLikeCount = itemView.findViewById(R.id.txt_likeCountReplay)
            replayLikeImage = itemView.findViewById(R.id.image_likeReplay)

        }
    }
}
