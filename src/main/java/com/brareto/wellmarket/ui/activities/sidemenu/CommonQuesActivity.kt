/*
 * Loads the FAQ list for the app's current language when the screen is set up and shows it in the
 * recycler. A progress bar is shown before the request starts and is hidden by either callback.
 * Only a successful response whose body has isValue set attaches a FaqsAdapter. Any other outcome
 * leaves the list empty.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.FaqsResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.FaqsAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CommonQuesActivity : ParentActivity() {
    private lateinit var faqAdapter: FaqsAdapter
    /**
     * Base back handling runs first, and then the slide-down animation is applied with this
     * screen's context.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common_ques

    }

    override fun isRecycle() = true


    override fun initializeComponents() {
        title = getString(R.string.faqs)
        // The layout manager is set now, but the adapter only arrives in onResponse, so the list
        // stays empty until then.
        rvRecycle!!.layoutManager = LinearLayoutManager(this)
        showMyProgressBar()
        // appLanguage must be non-null, or the !! throws before any request is sent.
        RetroWeb.getClient.getFaqs(mLanguagePrefManager.appLanguage!!)
            .enqueue(object : Callback<FaqsResponse> {
                override fun onFailure(call: Call<FaqsResponse>, t: Throwable) {
                    hideMyProgressBar()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<FaqsResponse>,
                    response: Response<FaqsResponse>
                ) {
                    hideMyProgressBar()
                    if (response.isSuccessful) {
                        // A null body throws here; when isValue is false nothing is shown and no
                        // message appears.
                        if (response.body()!!.isValue){
                            // Each successful response builds a new adapter over the returned
                            // data, using the common-questions card layout.
                            faqAdapter = FaqsAdapter(mContext,response.body()!!.data,R.layout.rv_card_common_questions)
                            rvRecycle!!.adapter = faqAdapter
                        }

                    }
                }

            })
    }


}
