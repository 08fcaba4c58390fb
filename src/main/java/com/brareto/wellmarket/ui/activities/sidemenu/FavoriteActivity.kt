/*
 * Fetches the user's favorites with the saved token, sent as a bearer value, and the app language.
 * It fetches again each time the screen resumes and on every pull-to-refresh. The reload flag
 * separates the first load from later ones. Before the first response, the spinner shows and the
 * list and status layouts are hidden. After it, refreshes leave the current content visible while
 * the request runs. Each response chooses the empty-state layout, a new list adapter, or a
 * snackbar with the server's message or a connection error.
 */
package com.brareto.wellmarket.ui.activities.sidemenu

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.FavoriteResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.FavoriteAdapter
import kotlinx.android.synthetic.main.activity_favorite.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavoriteActivity : ParentActivity() {

    /**
     * Set to true by the first response of any kind, and never set back to false. A failure does
     * not set it, so the next fetch again hides the views.
     */
    var reload = false
    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun getLayoutResource() = R.layout.activity_favorite

    /**
     * This runs on first display and on every return to the foreground, so the list is fetched
     * again each time.
     */
    override fun onResume() {
        super.onResume()
        getFavorites()
    }

    override fun initializeComponents() {
        title = getString(R.string.favourits)
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)

        // A pull runs the same fetch; once reload is true, the existing views stay visible while
        // it loads.
        swipeRefresh!!.setOnRefreshListener {
            getFavorites()
        }
    }

    override fun isRecycle() = true

    private fun getFavorites() {
        // With no network, no request is made and the views keep their current state; a pull's
        // spinner is stopped.
        if (CommonUtil.isNetworkAvailable(mContext)) {
            // Only the first load shows the spinner and hides the content views
            if (!reload) {
                swipeRefresh!!.isRefreshing = true
                rvRecycle!!.visibility = View.GONE
                layNoItem!!.visibility = View.GONE
                layNoInternet!!.visibility = View.GONE
            }

            RetroWeb.getClient.getFavorites(
                Constant.bearer + mSharedPrefManager.token,
                mLanguagePrefManager.appLanguage!!
            )
                .enqueue(object : Callback<FavoriteResponse> {
                    override fun onFailure(call: Call<FavoriteResponse>, t: Throwable) {
                        // A failure only stops the spinner, so on a first load the views hidden
                        // above stay hidden.
                        swipeRefresh!!.isRefreshing = false
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()

                    }

                    override fun onResponse(
                        call: Call<FavoriteResponse>,
                        response: Response<FavoriteResponse>
                    ) {
                        swipeRefresh!!.isRefreshing = false
                        // This is set before the result is checked, so even an error response
                        // counts as the first load.
                        reload = true

                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                // An empty list shows the no-item layout in place of the recycler.
                                if (response.body()!!.data.isEmpty()) {
                                    rvRecycle!!.visibility = View.GONE
                                    layNoItem!!.visibility = View.VISIBLE
                                } else {
                                    layNoItem!!.visibility = View.GONE
                                    rvRecycle!!.visibility = View.VISIBLE

                                    // Every non-empty response replaces the adapter with a new one
                                    // over the fresh data.
                                    rvRecycle!!.adapter =
                                        FavoriteAdapter(mContext, response.body()!!.data)

                                }
                            } else {
                                // When isValue is false, the server's message is shown; msg must
                                // be non-null or the !! throws.
                                CommonUtil.showSnackBar(
                                    mContext, mView, response.body()!!.msg!!,
                                    R.color.colorRed
                                )
                            }
                        } else {
                            // A non-2xx HTTP status gets the generic connection-error text and
                            // leaves the views unchanged.
                            CommonUtil.showSnackBar(
                                mContext, mView, getString(R.string.connection_error),
                                R.color.colorRed
                            )
                        }
                    }

                })

        } else swipeRefresh!!.isRefreshing = false

    }
}
