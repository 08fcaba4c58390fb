/*
 * Runs the app's main screen: a side drawer menu, a bottom navigation bar and a fragment container
 * whose content loadFragment swaps. initializeComponents sets up the drawer, picks the first
 * fragment from the intent's "from" extra and wires the side menu clicks. onResume refreshes the
 * shared view references and, for a logged-in user, asks the server through checkUser for the
 * profile and the unread notification count shown in the drawer header and on the bottom badge.
 * Back presses close the drawer, return to the home tab, or exit on a second press within two
 * seconds. Logout asks for confirmation and calls the server before local login state is cleared.
 */
package com.brareto.wellmarket.ui.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.SignUpResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.sidemenu.AboutActivity
import com.brareto.wellmarket.ui.activities.sidemenu.AllBillsActivity
import com.brareto.wellmarket.ui.activities.sidemenu.CustomersServiceActivity
import com.brareto.wellmarket.ui.activities.sidemenu.FavoriteActivity
import com.brareto.wellmarket.ui.activities.sidemenu.MyFollowUpStoresActivity
import com.brareto.wellmarket.ui.activities.sidemenu.ProfileActivity
import com.brareto.wellmarket.ui.activities.sidemenu.ReturnPurchasesActivity
import com.brareto.wellmarket.ui.activities.sidemenu.SettingActivity
import com.brareto.wellmarket.ui.fragments.HomeFragment
import com.brareto.wellmarket.ui.fragments.MyOrderFragment
import com.brareto.wellmarket.ui.fragments.NotificationsFragment
import com.brareto.wellmarket.ui.fragments.OffersFragment
import com.brareto.wellmarket.ui.fragments.ShoppingCartFragment
import com.brareto.wellmarket.ui.fragments.SingleStoreFragment
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : ParentActivity() {
    /**
     * Set to true for two seconds after the first back press on the home fragment. A second back
     * press inside that window exits.
     */
    private var doubleClickToExit = false
    /**
     * Launch target read from the intent in initBottomNavigation. onBackPressed treats 1 as
     * "opened straight on a store" and finishes the activity instead of switching to home. Tab
     * changes never reset it, so it stays 1 for the life of the activity.
     */
    var from = 0

    /**
     * Reassigned on each initializeComponents and onResume, so these fields hold the views of the
     * MainActivity in front. An empty storeLink means no link, and the store menu item then shows
     * a toast instead.
     */
    companion object {
        var imageSearch: ImageView? = null
        var imageSort: ImageView? = null
        var locationLat: Double = 0.0
        var locationLng: Double = 0.0
        var storeLink: String = ""
    }

    @SuppressLint("SetTextI18n")
    override fun onBackPressed() {
        // The container must already hold a fragment, so initBottomNavigation has to load one
        // first; the !! throws if it is empty.
        val f = mActivity.supportFragmentManager.findFragmentById(R.id.container)!!
        // The drawer is checked first, so a back press with the drawer open only closes it, even
        // on home, and does not arm the exit flag.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else if (f is HomeFragment) {
            if (doubleClickToExit) {
                super.onBackPressed()
            } else {
                // Example: a first press at 0 ms shows the toast, and a press at 1500 ms exits. A
                // press at 2500 ms finds the flag cleared, so it only shows the toast again.
                doubleClickToExit = true
                CommonUtil.makeToast(mContext, getString(R.string.click_back_again))
                Handler().postDelayed({ doubleClickToExit = false }, 2000)
            }
        } else {
            // With from == 1 the store screen was the entry point, so back leaves the activity and
            // returns to the caller.
            if (from == 1) {
                super.onBackPressed()
                MyAnimations.animateSlideDown(mContext)
            } else {
                // Restores the home header state: title, menu icon, and the search/sort bar hidden
                // by the other tabs. It then selects the main tab and loads HomeFragment.
                text_title.text = getString(R.string.home)
                image_side_menu.visibility = View.VISIBLE
                image_side_menu.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))

                layoutSortAndSearch.visibility = View.VISIBLE
                layoutSortAndSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale))
                navigationBottom.selectedItemId = R.id.main
                loadFragment(HomeFragment())
            }
        }
    }

    /**
     * Layout that holds every synthetic view used here, such as drawer_layout, navigationBottom,
     * text_title and the side menu texts.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_main
    }

    override fun initializeComponents() {
        Log.e("<<<LocationByGoogle", "Location are $locationLat.....$locationLng")
        // A logged-out user sees the login label on the logout item. The label switches back to
        // logout only when checkUser confirms the account.
        if (mSharedPrefManager.loginStatus) {
            Log.e("USER_ID",mSharedPrefManager.userData.id.toString())

        } else {

            text_logout.text = getString(R.string.login)
        }

        // Publishes the search and sort icons through the companion object so other code can reach
        // them without a reference to this activity.
        imageSearch = image_search
        imageSort = image_sort
        sideMenuPrepare()
        initBottomNavigation()

        iconsAction()


    }

    /**
     * Runs on every return to the screen. It re-points the companion views at this instance and
     * refreshes the drawer header and badge from the server.
     */
    override fun onResume() {
        super.onResume()
        imageSearch = image_search
        imageSort = image_sort
        if (mSharedPrefManager.loginStatus) {
            checkUser()
        }
        // If the notifications tab is showing, its badge is cleared because the list is already in
        // view. checkUser replies later and can show the badge again when the count is above zero.
        if (navigationBottom.selectedItemId == R.id.notification)
            navigationBottom.removeBadge(R.id.notification)
    }

    @SuppressLint("SetTextI18n")
    override fun isRecycle(): Boolean {
        return false
    }

    @SuppressLint("NonConstantResourceId")
    private fun initBottomNavigation() {
        // 1 opens a store, 2 the cart, 3 orders and 4 notifications. Any other value opens home.
        // The intent action "custom.name" without a "from" opens notifications.
        from = intent.getIntExtra("from", if (intent.action == "custom.name") 4 else 0)
        // Cases 2 to 4 set the header and tab to match their fragment. Case 1 only places the
        // store fragment and leaves the title and tab selection as the layout defines them.
        when (from) {

            // Store ids come from the intent and default to 0 when absent. Case 1 calls replace
            // directly rather than loadFragment, so the back stack is not cleared and a slide
            // animation is used.
            1 -> {
                val fragment = SingleStoreFragment()
                val bundle = Bundle()
                bundle.putInt("storeId", intent.getIntExtra("storeId", 0))
                bundle.putInt("categoryId", intent.getIntExtra("categoryId", 0))
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.animate_swipe_left_enter,
                        R.anim.animate_slide_left_exit
                    ).replace(R.id.container, fragment).commit()
            }
            // Cases 2 to 4 fade out and hide the search/sort bar and the menu icon, which only the
            // home tab shows.
            2 -> {
                text_title.text = getString(R.string.shopping_car)

                layoutSortAndSearch.startAnimation(
                    AnimationUtils.loadAnimation(
                        mContext,
                        R.anim.fade_out
                    )
                )
                layoutSortAndSearch.visibility = View.INVISIBLE
                image_side_menu.visibility = View.INVISIBLE

                // The item listener is attached only at the end of this method, so setting
                // selectedItemId here fires no callback. The explicit loadFragment call supplies
                // the content.
                navigationBottom.selectedItemId = R.id.shopCar
                loadFragment(ShoppingCartFragment())
            }
            3 -> {
                text_title.text = getString(R.string.my_orders)

                layoutSortAndSearch.startAnimation(
                    AnimationUtils.loadAnimation(
                        mContext,
                        R.anim.fade_out
                    )
                )
                layoutSortAndSearch.visibility = View.INVISIBLE
                image_side_menu.visibility = View.INVISIBLE

                navigationBottom.selectedItemId = R.id.orders
                loadFragment(MyOrderFragment())
            }
            4 -> {
                text_title.text = getString(R.string.notification)

                layoutSortAndSearch.startAnimation(
                    AnimationUtils.loadAnimation(
                        mContext,
                        R.anim.fade_out
                    )
                )
                layoutSortAndSearch.visibility = View.INVISIBLE
                image_side_menu.visibility = View.INVISIBLE

                navigationBottom.selectedItemId = R.id.notification
                loadFragment(NotificationsFragment())
            }
            else -> {
                // Reached with action "custom.name" only when "from" was given outright with a
                // value outside 1 to 4. Example: from = 0 plus that action loads notifications,
                // but leaves the title and selected tab unchanged.
                if (intent.action == "custom.name") {
                    loadFragment(NotificationsFragment())
                } else {
                    loadFragment(HomeFragment())
                }

            }

        }
        // Each branch acts only when the tapped item differs from the current selection, and then
        // returns true so the bar selects it. Tapping the tab already shown falls through to false
        // and leaves the fragment in place.
        navigationBottom.setOnNavigationItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.main -> {
                    // selectedItemId still holds the previous tab inside the listener, which is
                    // why this comparison detects a real tab change.
                    if (navigationBottom.selectedItemId != R.id.main) {
                        text_title.text = getString(R.string.home)
                        image_side_menu.visibility = View.VISIBLE
                        tv_return.visibility = View.GONE
                        image_side_menu.startAnimation(
                            AnimationUtils.loadAnimation(
                                mContext,
                                R.anim.scale
                            )

                        )

                        layoutSortAndSearch.visibility = View.VISIBLE
                        layoutSortAndSearch.startAnimation(
                            AnimationUtils.loadAnimation(
                                mContext,
                                R.anim.scale
                            )
                        )
                        loadFragment(HomeFragment())
                        return@setOnNavigationItemSelectedListener true
                    }
                }
                R.id.notification -> {
                    if (navigationBottom.selectedItemId != R.id.notification) {
                        navigationBottom.removeBadge(R.id.notification)
                        tv_return.visibility = View.GONE
                        text_title.text = getString(R.string.notification)

                        // The fade runs only while the bar is visible. Moving between two non-home
                        // tabs therefore does not replay the fade on an already hidden bar.
                        if (layoutSortAndSearch.visibility == View.VISIBLE) {
                            layoutSortAndSearch.startAnimation(
                                AnimationUtils.loadAnimation(
                                    mContext,
                                    R.anim.fade_out
                                )
                            )
                            layoutSortAndSearch.visibility = View.INVISIBLE
                            image_side_menu.visibility = View.INVISIBLE
                        }

                        loadFragment(NotificationsFragment())
                        return@setOnNavigationItemSelectedListener true
                    }
                }
                R.id.offers -> {
                    if (navigationBottom.selectedItemId != R.id.offers) {
                        tv_return.visibility = View.GONE
                        text_title.text = getString(R.string.offers)

                        if (layoutSortAndSearch.visibility == View.VISIBLE) {
                            layoutSortAndSearch.startAnimation(
                                AnimationUtils.loadAnimation(
                                    mContext, R.anim.fade_out
                                )
                            )
                            layoutSortAndSearch.visibility = View.INVISIBLE
                            image_side_menu.visibility = View.INVISIBLE
                        }
                        loadFragment(OffersFragment())
                        return@setOnNavigationItemSelectedListener true
                    }
                }
                R.id.orders -> {
                    if (navigationBottom.selectedItemId != R.id.orders) {

                        text_title.text = getString(R.string.my_orders)
                        // The return-purchases button shows only on the orders tab and only for
                        // logged-in users. Every other tab hides it.
                        if (mSharedPrefManager.loginStatus) {
                            tv_return.visibility = View.VISIBLE
                        }
                        if (layoutSortAndSearch.visibility == View.VISIBLE) {
                            layoutSortAndSearch.startAnimation(
                                AnimationUtils.loadAnimation(
                                    mContext,
                                    R.anim.fade_out
                                )
                            )
                            layoutSortAndSearch.visibility = View.INVISIBLE
                            image_side_menu.visibility = View.INVISIBLE
                        }

                        loadFragment(MyOrderFragment())
                        return@setOnNavigationItemSelectedListener true
                    }
                }

                R.id.shopCar -> {
                    if (navigationBottom.selectedItemId != R.id.shopCar) {
                        tv_return.visibility = View.GONE
                        text_title.text = getString(R.string.shopping_car)

                        if (layoutSortAndSearch.visibility == View.VISIBLE) {
                            layoutSortAndSearch.startAnimation(
                                AnimationUtils.loadAnimation(
                                    mContext,
                                    R.anim.fade_out
                                )
                            )
                            layoutSortAndSearch.visibility = View.INVISIBLE
                            image_side_menu.visibility = View.INVISIBLE
                        }
                        loadFragment(ShoppingCartFragment())
                        return@setOnNavigationItemSelectedListener true
                    }

                }
            }
            // Reached on reselecting the current tab or for any unlisted item id; false keeps the
            // selection unchanged.
            false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun sideMenuPrepare() {

        // Locked closed, so swipe gestures cannot open the drawer. It opens only through the
        // openDrawer call on image_side_menu.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer_layout.useCustomBehavior(Gravity.START)
        drawer_layout.useCustomBehavior(Gravity.END)
        drawer_layout.setViewScale(Gravity.START, 0.9f) //set height scale for main view
        drawer_layout.setViewScale(Gravity.END, 0.9f) //set height scale for main view
        drawer_layout.setViewElevation(
            Gravity.START,
            20f
        ) //set main view elevation when drawer open (dimension)
        drawer_layout.setViewElevation(
            Gravity.END,
            20f
        ) //set main view elevation when drawer open (dimension)
        drawer_layout.setViewScrimColor(
            Gravity.START,
            Color.TRANSPARENT
        ) //set drawer overlay color (color)
        drawer_layout.setViewScrimColor(
            Gravity.END,
            Color.TRANSPARENT
        ) //set drawer overlay color (color)
        drawer_layout.setDrawerElevation(
            Gravity.START,
            20f
        ) //set drawer elevation (dimension)
        drawer_layout.setDrawerElevation(
            Gravity.END,
            20f
        ) //set drawer elevation (dimension)
        drawer_layout.setContrastThreshold(3f) //set maximum of contrast ratio between scrim color and shadow color


        image_side_menu.setOnClickListener { drawer_layout.openDrawer(GravityCompat.START) }

        text_home.setOnClickListener {

            drawer_layout.closeDrawer(GravityCompat.START)
            // Loads home only when another fragment is showing. The title, header icons and bottom
            // tab selection are not updated here.
            val f = mActivity.supportFragmentManager.findFragmentById(R.id.container)!!
            if (f !is HomeFragment) {
                loadFragment(HomeFragment())
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun iconsAction() {
        // Does nothing for logged-out users, even if the button is visible.
        tv_return.setOnClickListener {
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this, ReturnPurchasesActivity::class.java))
                MyAnimations.animateSlideUp(mContext)
            }
        }
        // Profile, bills, favourites, followed stores and chats all need a login. A logged-out
        // user is sent to LoginActivity with a toast instead, and the swipe animation runs in both
        // cases.
        text_profile.setOnClickListener {
            drawer_layout.closeDrawer(GravityCompat.START)
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this, ProfileActivity::class.java))
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
            MyAnimations.animateSwipeRight(mContext)
        }
        text_bills.setOnClickListener {
            drawer_layout.closeDrawer(GravityCompat.START)
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this, AllBillsActivity::class.java))
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
            MyAnimations.animateSwipeRight(mContext)
        }
        text_favourite.setOnClickListener {
            drawer_layout.closeDrawer(GravityCompat.START)
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this, FavoriteActivity::class.java))
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
            MyAnimations.animateSwipeRight(mContext)
        }
        text_follow.setOnClickListener {
            drawer_layout.closeDrawer(GravityCompat.START)
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this, MyFollowUpStoresActivity::class.java))
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
            MyAnimations.animateSwipeRight(mContext)
        }
        text_chats.setOnClickListener {
            drawer_layout.closeDrawer(GravityCompat.START)
            if (mSharedPrefManager.loginStatus) {
                startActivity(Intent(this, ChatsRoomsActivity::class.java))
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
            MyAnimations.animateSwipeRight(mContext)
        }
        // Contact, settings and about open without a login check.
        text_contact_us.setOnClickListener {
            drawer_layout.closeDrawer(GravityCompat.START)
            startActivity(Intent(this, CustomersServiceActivity::class.java))
            MyAnimations.animateSwipeRight(mContext)
        }
        text_settings.setOnClickListener {
            drawer_layout.closeDrawer(GravityCompat.START)
            startActivity(Intent(this, SettingActivity::class.java))
            MyAnimations.animateSwipeRight(mContext)
        }
        text_beDelivery.setOnClickListener {
            try {
                // Opens the store page of a separate package through the market: scheme. Unlike
                // most other items, this one leaves the drawer open.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brareto.wellmarket_delegate")))
            } catch (e: ActivityNotFoundException) {
                // No app store on the device.
                CommonUtil.makeToast(mContext, getString(R.string.not_available))
            }
        }
        text_about.setOnClickListener {
            drawer_layout.closeDrawer(GravityCompat.START)
            startActivity(Intent(this, AboutActivity::class.java))
            MyAnimations.animateSwipeRight(mContext)
        }
        text_beStore.setOnClickListener {
            // An empty storeLink means no link was set, so only a toast appears.
            if (storeLink != "") {
                CommonUtil.goToWebsite(mContext, storeLink)
            } else {
                CommonUtil.makeToast(mContext, getString(R.string.not_available))
            }
        }
        text_rate_us.setOnClickListener { CommonUtil.rateApp(mActivity) }
        text_share_app.setOnClickListener { CommonUtil.shareApp(mContext) }
        // The same item acts as login when logged out and as logout when logged in. Its label is
        // set in initializeComponents and checkUser.
        text_logout.setOnClickListener {
            if (mSharedPrefManager.loginStatus)
                logoutDialog()
            else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
    }

    private fun logoutDialog() {
        // The dialog cannot be cancelled by back or an outside tap, so it closes only through its
        // two buttons or a successful logout.
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_exit_app)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationFromUp
        dialog.show()
        dialog.findViewById<MaterialButton>(R.id.btn_refuse).setOnClickListener { dialog.cancel() }
        dialog.findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener {
            showMyProgressBar()
            // Sends the bearer token, app language and device id. The !! on language and device id
            // throws if either is null.
            RetroWeb.getClient.logout(
                    Constant.bearer + mSharedPrefManager.token,
                    mLanguagePrefManager.appLanguage!!,
                    mSharedPrefManager.userDeviceId!!
            )
                .enqueue(object : Callback<BaseResponse> {
                    override fun onResponse(
                        call: Call<BaseResponse>,
                        response: Response<BaseResponse>
                    ) {
                        hideMyProgressBar()
                        // Only a successful HTTP reply with isValue true logs out. A non-success
                        // HTTP status just hides the progress bar and leaves the dialog open with
                        // no message.
                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                dialog.cancel()
                                // loginStatus is cleared before logout() runs on the shared
                                // preferences manager, and both happen before the activity switch.
                                mSharedPrefManager.loginStatus = false
                                mSharedPrefManager.logout()
                                CommonUtil.makeToast(mContext, response.body()!!.msg)
                                startActivity(Intent(mContext, LocationActivity::class.java))
                                // Finishes every activity in this task below and including this
                                // one, so back cannot return to logged-in screens after
                                // LocationActivity starts.
                                finishAffinity()
                                MyAnimations.animateDiagonal(mContext)
                            } else {
                                CommonUtil.makeToast(mContext, response.body()!!.msg)
                            }
                        }
                    }

                    // On network failure the dialog stays open so the user can retry or refuse.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                })
        }
    }

    /**
     * Swaps the container content without adding to the back stack. onBackPressed handles back
     * navigation itself instead.
     */
    private fun loadFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .also {
                // Queues a pop of the whole back stack before the replace is committed. Anything
                // added earlier by child screens is therefore dropped before the new fragment
                // shows.
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                it.replace(R.id.container, fragment)
            }.commit()
    }

    /**
     * Refreshes the drawer header and notification badge. onResume calls it only while logged in,
     * and the check is repeated here.
     */
    private fun checkUser() {
        if (mSharedPrefManager.loginStatus) {
            RetroWeb.getClient.checkUser(Constant.bearer + mSharedPrefManager.token, mLanguagePrefManager.appLanguage!!)
                .enqueue(object : Callback<SignUpResponse> {
                    override fun onResponse(
                        call: Call<SignUpResponse?>,
                        response: Response<SignUpResponse>
                    ) {

                        if (response.isSuccessful) {
                            if (response.body()!!.isValue) {
                                // The header is filled only for an account whose status is
                                // "confirmed". Any other status leaves the header as it was.
                                if (response.body()!!.status == "confirmed") {
                                    val data = response.body()!!.data
                                    Glide.with(mContext).load(data.avatar)
                                        .into(image_profile)
                                    text_name.text = data.name
                                    text_logout.text = getString(R.string.logout)
                                    // A badge appears only for a count above zero. For example, 3
                                    // shows a white badge reading 3, while 0 leaves any existing
                                    // badge untouched.
                                    if (response.body()!!.data.notifications > 0) {
                                        val controlBadge =
                                            navigationBottom.getOrCreateBadge(R.id.notification)
                                        controlBadge.isVisible = true
                                        controlBadge.badgeTextColor =
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.colorPrimary
                                            )
                                        controlBadge.backgroundColor =
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.colorWhite
                                            )
                                        controlBadge.number =
                                            response.body()!!.data.notifications
                                    }
                                }
                            }
                        }
                    }

                    // Failures are ignored silently, and the header keeps its current values.
                    override fun onFailure(call: Call<SignUpResponse?>, t: Throwable) {}
                })
        }
    }
}
