/*
 * Shows one store's page: its header (name, image, rating, description, follower count and follow
 * state), category tabs, a subcategory strip, a branch strip and a two-column product grid, all
 * filled from one seller request. The class reads the store id and an optional category from its
 * arguments, wires the strips and the main activity's search and sort buttons, and fetches in
 * onResume. Each tab, subcategory or branch pick stores its id, sets detailsNumber and refetches
 * with narrower filters, so a later resume repeats that same query. The reload flag, set on pause,
 * hides the spinner on the refetch that follows.
 */
package com.brareto.wellmarket.ui.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.BaseFragment
import com.brareto.wellmarket.Listeners.OnItemClickListener
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Model.CategoriesNameModel
import com.brareto.wellmarket.Model.SingleShopResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.FilterActivity
import com.brareto.wellmarket.ui.activities.FollowUpStoresActivity
import com.brareto.wellmarket.ui.activities.LoginActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.SearchActivity
import com.brareto.wellmarket.ui.adapters.BrunchNameAdapter
import com.brareto.wellmarket.ui.adapters.ProductAdapter
import com.brareto.wellmarket.ui.adapters.SubcategoriesNameAdapter
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_single_store.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@SuppressLint("SetTextI18n")
class SingleStoreFragment : BaseFragment(), TabLayout.OnTabSelectedListener, OnItemClickListener {

    /**
     * Read from the arguments and sent with every fetch, search and follow call for this screen.
     */
    var storeId = 0
    /**
     * An id of 0 means no category; onTabSelected fetches nothing while this is 0, until first has
     * been set.
     */
    var selectedCategoryId = 0
    var subCategoriesList = ArrayList<CategoriesNameModel>()
    var branchList = ArrayList<CategoriesNameModel>()
    lateinit var subcategoriesNameAdapter: SubcategoriesNameAdapter
    lateinit var branchNameAdapter: BrunchNameAdapter
    var selectedSubCatId = 0
    var selectedBranchId = 0
    /**
     * Once a tab with a nonzero id has been selected, this stays true, so every later tab
     * selection fetches, even one with id 0.
     */
    var first = false
    // Which filters are reapplied when the screen resumes (0 = none ... 3 = category, subcategory and branch)
    var detailsNumber = 0
    /**
     * Set true in onPause and cleared when a fetch ends, so the fetch made on return updates the
     * page without showing the progress bar.
     */
    var reload = false

    override fun onResume() {
        super.onResume()
        // Value 4, set by the sort button, matches no case here, so no fetch runs on resume.
        // onActivityResult runs before onResume and makes the filtered fetch instead. With 0, the
        // whole store is fetched with no category, which is the only case that builds the tabs.
        when (detailsNumber) {
            0 -> getDetails(view, storeId, null, null, null, null)
            1 -> getDetails(view, storeId, selectedCategoryId, null, null, null)
            2 -> getDetails(view, storeId, selectedCategoryId, selectedSubCatId, null, null)
            3 -> getDetails(view, storeId, selectedCategoryId, selectedSubCatId, selectedBranchId, null)
        }
    }
    override fun onPause() {
        super.onPause()
        reload = true
    }
    override fun getLayoutResource(): Int {
        return R.layout.fragment_single_store
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents(view: View?) {
        // Arguments are required. A missing storeId reads as 0, and a missing categoryId reads as
        // 0, meaning no category is preselected.
        val bundle = arguments!!
        storeId = bundle.getInt("storeId")
        selectedCategoryId = bundle.getInt("categoryId", 0)
        Log.e("selectedCategoryId", selectedCategoryId.toString())
        initRecycler(view!!)
        uiActions(view)
        // imageSort and imageSearch are static views of MainActivity, so this fragment shows the
        // sort button and replaces both click handlers on those shared views.
        MainActivity.imageSort!!.visibility = View.VISIBLE


    }

    private fun uiActions(view: View) {
        view.categoriesTap.addOnTabSelectedListener(this)
        // Tapping the store image opens FollowUpStoresActivity for this store.
        view.image_shop.setOnClickListener {
            val intent = Intent(mContext, FollowUpStoresActivity::class.java)
            intent.putExtra("storeId", storeId)
            startActivity(intent)
            MyAnimations.animateSlideUp(mContext!!)
        }
        view.butt_follow.setOnClickListener {
            // Following needs a logged-in user; otherwise the login screen opens and a toast asks
            // the user to register first.
            if (mSharedPrefManager!!.loginStatus) {
                followStore(view)
            } else {
                startActivity(Intent(mContext, LoginActivity::class.java))
                CommonUtil.makeToast(mContext, getString(R.string.register_first))
            }
        }
        MainActivity.imageSearch!!.setOnClickListener {
            val intent = Intent(mContext, SearchActivity::class.java)
            intent.putExtra("search", "singleStore")
            intent.putExtra("storeId", storeId)
            startActivity(intent)
            MyAnimations.animateSlideUp(mContext!!)
        }
        MainActivity.imageSort!!.setOnClickListener {
            detailsNumber = 4
            // Request code 500 is the one onActivityResult checks for. A cancelled filter returns
            // no result, and because detailsNumber is now 4, the resume that follows makes no
            // fetch.
            startActivityForResult(Intent(mContext, FilterActivity::class.java), 500)
            MyAnimations.animateSlideUp(mContext!!)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The filtered fetch keeps the current category, subcategory and branch and adds the
        // filter type; a subcategory or branch of 0 (none picked) is sent as null.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK && data != null) {
            val filterType = data.getStringExtra("filterType")
            Log.e("filter type", filterType + "")
            getDetails(
                view,
                storeId,
                selectedCategoryId,
                selectedSubCatId.takeIf { it != 0 },
                selectedBranchId.takeIf { it != 0 },
                filterType
            )
        }
    }

    private fun initRecycler(view: View) {
        // Both strips scroll horizontally. Each adapter keeps the list it was created with and
        // later gets new data through updateAll, and clicks from either strip reach onItemClick.
        view.rv_subCategories.layoutManager =
            LinearLayoutManager(mContext!!, LinearLayoutManager.HORIZONTAL, false)
        subcategoriesNameAdapter = SubcategoriesNameAdapter(mContext!!, subCategoriesList)
        subcategoriesNameAdapter.setOnItemClickListener(this)
        view.rv_subCategories.adapter = subcategoriesNameAdapter


        view.rv_brunchs.layoutManager =
            LinearLayoutManager(mContext!!, LinearLayoutManager.HORIZONTAL, false)
        branchNameAdapter = BrunchNameAdapter(mContext!!, branchList)
        branchNameAdapter.setOnItemClickListener(this)
        view.rv_brunchs.adapter = branchNameAdapter

    }

    private fun getDetails(
        view: View?,
        sellerId: Int,
        categoryId: Int?,
        subCategoryId: Int?,
        branchId: Int?,
        filter: String?
    ) {
        // The bar is shown only on a first or user-driven fetch. hideMyProgressBar still runs in
        // both callbacks either way.
        if(!reload) {
            showMyProgressBar()
        }
        // The token and language must be non-null. Null category, subcategory, branch or filter
        // values are passed through unchanged, so the request carries only the filters that were
        // set.
        RetroWeb.getClient.getSingleSeller(
            Constant.bearer + mSharedPrefManager!!.token!!, mLanguagePrefManager!!.appLanguage!!,
            sellerId, categoryId, subCategoryId, branchId, filter
        )
            .enqueue(object : Callback<SingleShopResponse> {
                override fun onResponse(
                    call: Call<SingleShopResponse>,
                    response: Response<SingleShopResponse>
                ) {
                    hideMyProgressBar()
                    // The user may have left the store while the call ran.
                    if (!isAdded) return
                    reload = false
                    if (response.isSuccessful) {
                        // A successful HTTP reply can still be rejected by the server (isValue
                        // false); its msg is then shown as a toast.
                        if(response.body()!!.isValue) {
                            val seller = response.body()!!.data.seller
                            val categories = response.body()!!.data.categories
                            // Both lists are replaced by the server's lists, so onItemClick
                            // indexes the lists from the latest response.
                            subCategoriesList = response.body()!!.data.subcategories
                            branchList = response.body()!!.data.branches
                            val products= response.body()!!.data.products

                            view!!.txt_productName.text = seller.name
                            Glide.with(mContext!!).load(seller.image)
                                .into(view.image_shop)
                            view.rate_shop.rating = seller.rate.toFloat()

                            view.txt_shopDisc.text = seller.desc
                            view.txt_followerNum.text = seller.follows
                            // txt_distance shows the rating, not a distance: a rate of 4 is shown
                            // as "(4 / 5 )".
                            view.txt_distance.text = "(" + seller.rate + " / 5 )"

                            // A followedByMe of 0 means the user does not follow the store; any
                            // other value shows the "follower" label. followStore later reads this
                            // label to decide which way to toggle.
                            if (seller.followedByMe == 0) {
                                view.butt_follow.text = getString(R.string.follow)
                            }else{
                                view.butt_follow.text = getString(R.string.follower)
                            }

                            // Tabs are built only when no category was requested. The tab of the
                            // category this screen was opened with, or else the first, is selected
                            // as it is added, and onTabSelected runs.
                            if (categoryId == null) {
                                // Example: category ids [5, 7, 9] with selectedCategoryId 7 give
                                // index 1; an id of 0 or one not in the list gives -1, which is
                                // raised to 0, the first tab.
                                val selected = categories.indexOfFirst { it.id == selectedCategoryId }.coerceAtLeast(0)
                                for (i in 0 until categories.size) {
                                    view.categoriesTap.addTab(
                                        view.categoriesTap.newTab().setText(categories[i].name)
                                            .setTag(categories[i].id), i == selected
                                    )
                                }
                            } else {
                                // The strip is refreshed only when the request's subcategory
                                // differs from the stored one. A tab pick sends null while
                                // selectedSubCatId is 0, so null != 0 refreshes the strip. A
                                // subcategory click sends selectedSubCatId itself, so the strip it
                                // came from is left as it is.
                                if (!subCategoriesList.isEmpty()&&subCategoryId!=selectedSubCatId) {
                                view.rv_subCategories!!.visibility = View.VISIBLE
                                        subcategoriesNameAdapter.updateAll(subCategoriesList)
                                }
                                else if(subCategoryId!=selectedSubCatId){
                                    view.rv_subCategories!!.visibility = View.GONE
                                }
                                else
                                {
                                    Log.e("EQ123","123456")
                                }

                            }
                            // The branch strip changes only on requests that carry a subcategory;
                            // otherwise it keeps its state, and onTabSelected has already hidden
                            // it.
                            if (subCategoryId != null) {
                                if (!branchList.isEmpty()) {
                                    view.rv_brunchs!!.visibility = View.VISIBLE
                                    branchNameAdapter.updateAll(branchList)
                                } else {
                                    view.rv_brunchs!!.visibility = View.GONE
                                }
                            }

                            if(!products.isEmpty()){
                                view.noProduct.visibility=View.GONE
                                view.rv_products.visibility=View.VISIBLE
                                // Each response builds a new two-column grid and adapter from its
                                // product list instead of updating the old one.
                                view.rv_products!!.layoutManager= GridLayoutManager(mContext!!,2,GridLayoutManager.VERTICAL,false)
                                view.rv_products!!.adapter= ProductAdapter(mContext!!,products)
                            }
                            else
                            {
                                view.noProduct.visibility=View.VISIBLE
                                view.rv_products.visibility=View.GONE
                            }
                        }else CommonUtil.makeToast(mContext, response.body()!!.msg)
                    } else {
                        // A non-2xx reply gives the generic connection-error toast rather than the
                        // server's message.
                        CommonUtil.makeToast(mContext, getString(R.string.connection_error))
                    }
                }

                override fun onFailure(call: Call<SingleShopResponse>, t: Throwable) {
                    hideMyProgressBar()
                    // The spinner is hidden and reload is cleared here as well, so the next
                    // user-driven fetch shows the spinner again.
                    reload = false
                    CommonUtil.handleException(mContext!!, t)
                    t.printStackTrace()
                }
            })

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Each tab's tag was set to its category id when the tab was built, so the cast reads that
        // id back.
        selectedCategoryId = tab!!.tag as Int
        // A new category starts with no subcategory or branch; the branch strip stays hidden
        // until a subcategory is picked.
        selectedSubCatId = 0
        selectedBranchId = 0
        view!!.rv_brunchs!!.visibility = View.GONE
        Log.e("IDDDDDD", selectedCategoryId.toString())
        // The adapter class's static subCategoryIndex is reset to 0 together with the ids above.
        SubcategoriesNameAdapter.subCategoryIndex=0
        // A resume after this repeats the category-only fetch.
        detailsNumber = 1
        if (selectedCategoryId != 0)
            first = true
        if (first) {
            getDetails(view, storeId, selectedCategoryId, null, null, null)
        }

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    private fun followStore(view: View?) {
        RetroWeb.getClient.followStore(
            Constant.bearer + mSharedPrefManager!!.token,
            mLanguagePrefManager!!.appLanguage!!, storeId
        )
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    if (response.isSuccessful) {
                        if (response.body()!!.isValue) {
                            // Which way to toggle is decided from the button's current label. The
                            // follower count text must parse as an integer, for example "12"
                            // becomes "13" on follow and "11" on unfollow.
                            if (view!!.butt_follow.text == getString(R.string.follow)) {
                                view.butt_follow.text = getString(R.string.follower)
                                view.txt_followerNum.text =
                                    (view.txt_followerNum.text.toString().toInt() + 1).toString()
                            } else {
                                view.butt_follow.text = getString(R.string.follow)
                                view.txt_followerNum.text =
                                    (view.txt_followerNum.text.toString().toInt() - 1).toString()
                            }

                        }
                    } else {
                        // An isValue of false from the server changes nothing and shows no
                        // message; only a non-2xx reply gets the toast.
                        CommonUtil.makeToast(mContext!!, getString(R.string.connection_error))
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext!!, t)
                    t.printStackTrace()
                }
            })

    }

    override fun onItemClick(myView: View?, position: Int) {
        // Only a subcategory row (its layout_categories view) is matched by its id; a click from
        // any other view is treated as a branch click.
        when (myView!!.id) {
            R.id.layout_categories -> {
                Log.e("SUB_ID", subCategoriesList[position].id.toString())
                selectedSubCatId = subCategoriesList[position].id
                // Picking a new subcategory resets the branch adapter's static brunchIndex to 0.
                // The fetch it starts sends no branch, and its response refills the branch strip.
                BrunchNameAdapter.brunchIndex=0
                detailsNumber = 2
                getDetails(view=this.view, sellerId = storeId, categoryId = selectedCategoryId, subCategoryId = selectedSubCatId, branchId = null, filter = null)
            }
            else -> {
                // The position indexes branchList from the latest response, and selectedSubCatId
                // stays in the request so the branch narrows the current subcategory.
                selectedBranchId = branchList[position].id
                Log.e("BRA_ID", selectedBranchId.toString())

                // A resume after this repeats the category, subcategory and branch fetch.
                detailsNumber = 3
                getDetails(view=this.view, sellerId = storeId, categoryId = selectedCategoryId, subCategoryId = selectedSubCatId, branchId = selectedBranchId, filter = null)
            }

        }
    }

}
