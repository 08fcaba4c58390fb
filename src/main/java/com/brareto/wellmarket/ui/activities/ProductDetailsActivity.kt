/*
 * Shows one product loaded from the server by the id in the launching intent, and lets the user
 * choose a quantity, like, share, rate the store and add the selected group to the cart.
 * initializeComponents reads the id, sets up the lists, starts the fetch, wires the clicks and
 * builds the broadcast receiver, in that order. onResume registers the receiver for
 * "updateProduct" and refetches when reload is set. singleProductModel, availableQuantity,
 * currentQuantity and reload are shared by the network callback, the receiver and the click
 * handlers, and each of them can overwrite what the others set.
 */
package com.brareto.wellmarket.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.GroupModel
import com.brareto.wellmarket.Model.ImagesModel
import com.brareto.wellmarket.Model.SingleProductModel
import com.brareto.wellmarket.Model.SingleProductResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.room.ShoppingCardModel
import com.brareto.wellmarket.room.ShoppingViewModel
import com.brareto.wellmarket.ui.adapters.FeatureAdapter
import com.brareto.wellmarket.ui.adapters.OptionsAdapter
import com.brareto.wellmarket.ui.adapters.RelatedProductAdapter
import com.brareto.wellmarket.ui.adapters.ReviewsAdapter
import com.brareto.wellmarket.ui.adapters.SliderAdapter
import com.like.LikeButton
import com.like.OnLikeListener
import kotlinx.android.synthetic.main.activity_product_details.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductDetailsActivity : ParentActivity() {

    /**
     * Stays null until initBroadCast runs; onResume, onPause and onStop dereference it with !!, so
     * initializeComponents must have run before any of them.
     */
    var messageReceiver: BroadcastReceiver? = null

    /**
     * Read from the "productId" extra, which falls back to 0 when the extra is absent;
     * setProductData sends it with !!.
     */
    var productId: Int? = null
    var singleProductModel: SingleProductModel? = null
    /**
     * Stock of the currently selected group; 0 makes the increase, decrease and add-to-cart
     * buttons show the not-available snackbar instead of acting.
     */
    var availableQuantity = 0
    /**
     * Count shown in txt_number: 1 when the group has stock, 0 when it has none.
     */
    var currentQuantity = 0
    /**
     * Set just before opening the reviews or rate-store screens, so that the next onResume
     * refetches; the successful response then clears it.
     */
    var reload = false

    private lateinit var shoppingViewModel: ShoppingViewModel

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver!!,
            IntentFilter("updateProduct"))
        // onResume also runs right after the first start, but reload is false then, so this does
        // not repeat the fetch made by initializeComponents.
        if (reload) setProductData()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver!!)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver!!)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_product_details
    }

    override fun initializeComponents() {
        productId = intent.getIntExtra("productId",0)

        shoppingViewModel = ViewModelProvider(this)[ShoppingViewModel::class.java]

        initRecycler()
        setProductData()

        iconsActions()
        // Must run here because the receiver it creates is registered in onResume.
        initBroadCast()
    }

    // Updates description, stock and price when another product group is selected
    private fun initBroadCast() {
        messageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // On "success" the broadcast carries a GroupModel under "groupSelected"; the as?
                // cast followed by !! throws if that extra is missing or has another type.
                if (intent.getStringExtra("type") == "success") {
                    singleProductModel!!.group = (intent.getSerializableExtra("groupSelected") as? GroupModel)!!
                    txt_overview.text = singleProductModel!!.group.desc
                    txt_overview.setTextColor(ContextCompat.getColor(mContext, R.color.colorDarkGray))
                    // Example: a group with qty 5 gives availableQuantity 5 and currentQuantity 1;
                    // qty 0 or less gives 0 and 0.
                    if (singleProductModel!!.group.qty > 0){
                        availableQuantity = singleProductModel!!.group.qty
                        currentQuantity = 1
                    }else{
                        availableQuantity = 0
                        currentQuantity = 0
                    }
                    txt_availableNumber.text = availableQuantity.toString()
                    txt_productPrice.text = "${singleProductModel!!.group.price} "+ getString(R.string.rial)
                    // The second price and txt_line are shown only when price2 is non-zero.
                    if (singleProductModel!!.group.price2 != 0.0){
                        txt_productPrice2.text = "${singleProductModel!!.group.price2} "+ getString(R.string.rial)
                        txt_line.visibility = View.VISIBLE
                    }else{
                        txt_productPrice2.text = ""
                        txt_line.visibility = View.GONE
                    }
                }else{
                    // Any other type shows the broadcast's "msg" in red with a shake and zeroes
                    // the stock, so the quantity and cart buttons refuse until a valid group
                    // arrives.
                    txt_overview.text = intent.getStringExtra("msg")
                    txt_overview.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed))
                    txt_overview.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.shake))
                    availableQuantity = 0
                    currentQuantity = 0
                    txt_availableNumber.text = availableQuantity.toString()
                }
                // Runs after both branches, so the counter always matches the reset quantity.
                txt_number.text = currentQuantity.toString()
            }
        }
    }

    private fun initRecycler() {
        rv_feature.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,false)
        rv_options.layoutManager = LinearLayoutManager(mContext)
        rv_reviews.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // Makes the horizontal reviews list settle on one card at a time.
        PagerSnapHelper().attachToRecyclerView(rv_reviews)
    }

    private fun setProductData() {
        // The spinner is shown only on the first load; a reload refreshes quietly, though both
        // paths call hideMyProgressBar.
        if(!reload)
            showMyProgressBar()

        RetroWeb.getClient.singleProductDetails(Constant.bearer+mSharedPrefManager.token,
            mLanguagePrefManager.appLanguage!!,productId!!).enqueue(object : Callback<SingleProductResponse?> {
            override fun onResponse(call: Call<SingleProductResponse?>, response: Response<SingleProductResponse?>) {
                hideMyProgressBar()
                // An unsuccessful response or isValue false leaves the screen unchanged with no
                // message; body()!! throws if a successful response has no body.
                if (response.isSuccessful && response.body()!!.isValue) {
                    // The first load fills the whole screen; a reload only replaces the reviews
                    // and clears the flag, so the chosen group stays.
                    if (!reload) singleProductModel = response.body()!!.date
                    else singleProductModel!!.reviews = response.body()!!.date.reviews
                    if (!reload) {
                        if (singleProductModel!!.group.qty > 0){
                            availableQuantity = singleProductModel!!.group.qty
                            currentQuantity = 1
                        }else{
                            availableQuantity = 0
                            currentQuantity = 0
                        }
                        // Any non-zero likedByMe shows the heart as filled.
                        image_heart.isLiked = singleProductModel!!.likedByMe != 0
                        setImageSlider(singleProductModel!!.images)
                        txt_number.text = currentQuantity.toString()
                        txt_productPrice.text = "${singleProductModel!!.group.price} " +
                                getString(R.string.rial)
                        // Unlike the receiver, this has no else branch, so with price2 0 the
                        // second price and txt_line keep their state from the layout.
                        if (singleProductModel!!.group.price2 != 0.0) {
                            txt_productPrice2.text =
                                "${singleProductModel!!.group.price2} " + getString(R.string.rial)
                            txt_line.visibility = View.VISIBLE
                        }
                        rate_product.rating = singleProductModel!!.rate.toFloat()
                        // Example: a rate of 4 shows as "(4 / 5 )".
                        txt_rate.text = "(" + singleProductModel!!.rate + " / 5 )"
                        txt_productName.text = singleProductModel!!.name
                        txt_storeName.text = singleProductModel!!.seller.name
                        txt_overview.text = singleProductModel!!.group.desc
                        txt_categoriesName.text = singleProductModel!!.category.name
                        txt_availableNumber.text = availableQuantity.toString()

                        // An empty list hides the recycler together with its divider line; the
                        // options and reviews sections below follow the same pattern.
                        if (singleProductModel!!.features.isNotEmpty()){
                            rv_feature.adapter = FeatureAdapter(mContext,
                                singleProductModel!!.features,singleProductModel!!.id)
                        }else{
                            rv_feature.visibility = View.GONE
                            featureLine.visibility = View.GONE
                        }

                        if (singleProductModel!!.options.isNotEmpty()){
                            rv_options.adapter = OptionsAdapter(mContext,singleProductModel!!.options)
                        } else{
                            rv_options.visibility = View.GONE
                            optionsLine.visibility = View.GONE
                        }

                        if (singleProductModel!!.reviews.isNotEmpty()){
                            // On the first load an empty reviews list hides the whole reviews
                            // section, which the reload branch can later show again.
                            rv_reviews.adapter = ReviewsAdapter(mContext,singleProductModel!!.reviews,0)
                        } else{
                            layoutReviews.visibility = View.GONE
                        }

                        // With no related or similar products, this block and the next set no
                        // adapter and hide nothing.
                        if (singleProductModel!!.relatedProducts.isNotEmpty()){
                            val snapHelper: SnapHelper = PagerSnapHelper()
                            // SnapHelper.attachToRecyclerView throws IllegalStateException if the
                            // view already has an OnFlingListener, so the listener is cleared
                            // before attaching.
                            rv_relatedProduct.onFlingListener = null
                            snapHelper.attachToRecyclerView(rv_relatedProduct)
                            rv_relatedProduct.adapter = RelatedProductAdapter(mContext,
                                singleProductModel!!.relatedProducts)
                        }

                        if (singleProductModel!!.semiProducts.isNotEmpty()){
                            val snapHelper: SnapHelper = PagerSnapHelper()
                            rv_similarProduct.onFlingListener = null
                            snapHelper.attachToRecyclerView(rv_similarProduct)
                            rv_similarProduct.adapter = RelatedProductAdapter(mContext,
                                singleProductModel!!.semiProducts)
                        }

                    }
                    else{
                        // reload is cleared only on a successful, valid response; after a failure
                        // it stays true, so the next onResume fetches again.
                        reload = false
                        if (singleProductModel!!.reviews.isNotEmpty()){
                            // The section is shown again here because the first load may have
                            // hidden it when there were no reviews.
                            layoutReviews.visibility = View.VISIBLE
                            rv_reviews.adapter = ReviewsAdapter(mContext,singleProductModel!!.reviews,0)
                        } else{
                            layoutReviews.visibility = View.GONE
                        }
                    }
                }
            }
            // A network failure hides the spinner and passes the error to the shared handler; the
            // screen and the reload flag stay as they were.
            override fun onFailure(call: Call<SingleProductResponse?>, t: Throwable) {
                hideMyProgressBar()
                CommonUtil.handleException(mContext, t)

                t.printStackTrace()
            }
        })
    }

    /**
     * Puts the selected group's image first, then every product image; three product images give
     * four pages, with the group image at index 0. The slider is built only on the first load, so
     * a group picked later does not change it.
     */
    private fun setImageSlider(images: ArrayList<ImagesModel>){
        val imageArrayList = ArrayList<String>()
        imageArrayList.add(0, singleProductModel!!.group.image)
        // With no product images the range is empty and the slider holds only the group image.
        for (i in  0 .. images.size-1)
            imageArrayList.add(images[i].image)

        sliderVp.adapter = SliderAdapter(mContext, imageArrayList)
        sliderVp.setPageTransformer(true, SliderAdapter.DepthPageTransformer())
        indicator.setViewPager(sliderVp)
    }

    private fun iconsActions() {
        // The back icon and the store name both leave through onBackPressed.
        image_back.setOnClickListener {
            onBackPressed()
            MyAnimations.animateSlideDown(mContext)
        }
        txt_storeName.setOnClickListener {
            onBackPressed()
            MyAnimations.animateSlideDown(mContext)
        }
        txt_all.setOnClickListener {
            // The reviews screen can be opened without logging in; setting reload makes returning
            // to this screen refresh the reviews.
            reload = true
            val intent = Intent(mContext, ProductReviewsActivity::class.java)
            intent.putExtra("productId",singleProductModel!!.id)
            startActivity(intent)
        }
        rate_store.setOnClickListener {
            // Rating needs a login; logged-out users are sent to LoginActivity with a toast, and
            // reload is left unchanged.
            if (mSharedPrefManager.loginStatus) {
                reload = true
                val intent = Intent(mContext, RateStoreActivity::class.java)
                intent.putExtra("product", singleProductModel!!.id)
                intent.putExtra("name", singleProductModel!!.name)
                intent.putExtra("from", "product")
                startActivity(intent)
                MyAnimations.animateSlideUp(mContext)
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
        }
        butt_increase.setOnClickListener {
            if (availableQuantity != 0){
                // The count is read back from txt_number before the limit is checked.
                currentQuantity = txt_number.text.toString().toInt()
                // Example: with 3 in stock and 3 shown, the user gets the "enough" snackbar; with
                // 2 shown, the counter becomes 3.
                if (currentQuantity >= availableQuantity) CommonUtil.showSnackBar(mContext,
                    mView, getString(R.string.enough), R.color.colorRed)
                else{
                    currentQuantity += 1
                    txt_number.text = currentQuantity.toString()
                }
            }else CommonUtil.showSnackBar(mContext,mView,
                getString(R.string.product_not_available), R.color.colorRed)

        }

        butt_decrease.setOnClickListener {
            if (availableQuantity != 0){
                currentQuantity = txt_number.text.toString().toInt()
                // The floor is 1; pressing decrease at 1 does nothing and shows no message.
                if (currentQuantity != 1){
                    currentQuantity -= 1
                    txt_number.text = currentQuantity.toString()
                }
            }else CommonUtil.showSnackBar(mContext,mView,
                getString(R.string.product_not_available), R.color.colorRed)

        }

        image_heart.setOnLikeListener(object : OnLikeListener {
            // Liking while logged out flips the heart back and asks the user to register; unliking
            // has no login check. Both paths call the same likeProduct request.
            override fun liked(likeButton: LikeButton?) {
                if (mSharedPrefManager.loginStatus)
                    likeProduct(singleProductModel!!.id)
                else{
                    image_heart.isLiked = false
                    CommonUtil.makeToast(mContext,getString(R.string.register_first))
                }
            }

            override fun unLiked(likeButton: LikeButton?) {
                likeProduct(singleProductModel!!.id)
            }
        })

        imageShare.setOnClickListener{
            CommonUtil.shareLink(mContext, singleProductModel!!.shareUrl)
        }

        butt_addToCard.setOnClickListener {
            // Adds the selected group with the quantity text from txt_number; the group price is
            // passed for two of the constructor's arguments.
            if (availableQuantity != 0){
                shoppingViewModel.insert(ShoppingCardModel(0,
                    singleProductModel!!.group.id,singleProductModel!!.group.qty,
                    txt_number.text.toString(),singleProductModel!!.group.image,
                    singleProductModel!!.group.price,singleProductModel!!.group.price,
                    singleProductModel!!.group.desc,singleProductModel!!.name,false))
                CommonUtil.showSnackBar(mContext,mView,
                    getString(R.string.add_to_cart), R.color.colorGreen)

                // After the insert, MainActivity opens with "from" set to 2, and finishAffinity
                // finishes this activity along with the ones below it in the task that share its
                // affinity.
                val intent = Intent(mContext, MainActivity::class.java)
                intent.putExtra("from", 2)
                mContext.startActivity(intent)
                MyAnimations.animateSlideLeft(mContext)
                finishAffinity()

            }else CommonUtil.showSnackBar(mContext,mView,
                getString(R.string.product_not_available), R.color.colorRed)

        }

    }


    /**
     * The same request serves both like and unlike; it never shows the spinner, although
     * onResponse calls hideMyProgressBar.
     */
    private fun likeProduct(productId: Int) {
        RetroWeb.getClient.likeProduct(Constant.bearer+mSharedPrefManager.token!!,
            mLanguagePrefManager.appLanguage!!,productId).enqueue(object : Callback<BaseResponse?> {
            override fun onResponse(call: Call<BaseResponse?>, response: Response<BaseResponse?>) {
                hideMyProgressBar()
                // A failed response turns the heart back and says so; success is silent.
                if (!response.isSuccessful) {
                    // Reverses the heart's state the user just set: a new like goes back to
                    // unliked, and an unlike goes back to liked.
                    image_heart.isLiked = !image_heart.isLiked
                    CommonUtil.makeToast(mContext, getString(R.string.connection_error))
                }
            }
            // A network failure is only reported; the heart keeps the state the user set.
            override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
            }
        })
    }

    override fun isRecycle(): Boolean {
        return false
    }

}
