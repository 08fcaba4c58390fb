/*
 * Shows the user's chat rooms in a list that can be pulled to refresh. Each onResume and each
 * swipe calls getAllChats. That call sends the stored token and the app language in an async
 * request. Its callback stops the spinner and then shows one of three things: an adapter over the
 * rooms, the empty-state layout, or a red snackbar. The reload flag is shared across these calls.
 * While it is false, the next fetch hides all content and shows the spinner. Once any response
 * arrives, it turns true, so later resumes refresh in place.
 */
package com.brareto.wellmarket.ui.activities

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.RoomsResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.adapters.RoomsAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatsRoomsActivity : ParentActivity() {

    /**
     * Starts false, so the first fetch from onResume shows the full loading state. onFailure never
     * sets it, so a failed fetch leaves the next one in loading mode too.
     */
    var reload : Boolean = false

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the screen returns to the foreground, so the list is fetched again after
        // coming back from a room.
        getAllChats()
    }

    override fun initializeComponents() {
        setTitle(getString(R.string.conservation))
        rvRecycle!!.layoutManager = LinearLayoutManager(mContext)

        swipeRefresh!!.setOnRefreshListener {
            // Clearing the flag makes the fetch hide the old list, empty view and offline view
            // while the pull-to-refresh spinner runs.
            reload = false
            getAllChats()
        }
    }

    private fun getAllChats() {
        // Show the loading state only until the first successful response, or after a manual refresh
        if (!reload) {
            swipeRefresh!!.isRefreshing = true
            layNoItem!!.visibility = View.GONE
            rvRecycle!!.visibility = View.GONE
            layNoInternet!!.visibility = View.GONE
        }
        // The header is the bearer prefix joined directly to the saved token.
        val auth  = Constant.bearer + mSharedPrefManager.token
        RetroWeb.getClient.allRooms(auth, mLanguagePrefManager.appLanguage!!).enqueue(object :
            Callback<RoomsResponse> {
            override fun onFailure(call: Call<RoomsResponse>, t: Throwable) {
                // A failed call leaves the content views as they were. After a loading-state fetch
                // they stay hidden, and only the error handler reacts.
                swipeRefresh!!.isRefreshing = false
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<RoomsResponse>, response: Response<RoomsResponse>) {
                swipeRefresh!!.isRefreshing = false
                // Set on any HTTP response, including non-2xx ones, before the body is checked.
                reload = true
                if (response.isSuccessful) {
                    // A successful HTTP status can still carry isValue false, which is a
                    // server-side refusal. In that case the server's own msg is shown.
                    if (response.body()!!.isValue) {
                        if (response.body()!!.data.isNotEmpty()) {
                            layNoItem!!.visibility = View.GONE
                            rvRecycle!!.visibility = View.VISIBLE
                            // A new adapter is built on each fetch, replacing the previous list
                            // instead of merging into it.
                            rvRecycle!!.adapter = RoomsAdapter(mContext, response.body()!!.data)
                        } else {
                            rvRecycle!!.visibility = View.GONE
                            layNoItem!!.visibility = View.VISIBLE
                            tvNoContent!!.text = getString(R.string.no_data)
                        }
                    } else {
                        CommonUtil.showSnackBar(
                            mContext,
                            findViewById<LinearLayout>(R.id.mView),
                            response.body()!!.msg!!,
                            R.color.colorRed
                        )
                    }
                } else {
                    // Non-2xx statuses get a generic connection message, because the body is not
                    // read on this path.
                    CommonUtil.showSnackBar(
                        mContext,
                        findViewById<LinearLayout>(R.id.mView),
                        getString(R.string.connection_error),
                        R.color.colorRed
                    )
                }
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_chats_rooms
    }

    override fun isRecycle(): Boolean {
        return true
    }

}
