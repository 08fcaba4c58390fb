package com.brareto.wellmarket.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.wellmarket.Base.BaseFragment
import com.brareto.wellmarket.Model.GroupMakeOrder
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.room.ShoppingCardModel
import com.brareto.wellmarket.room.ShoppingViewModel
import com.brareto.wellmarket.ui.activities.LoginActivity
import com.brareto.wellmarket.ui.activities.MakeOrderActivity
import com.brareto.wellmarket.ui.adapters.ShoppingCartAdapter
import com.brareto.wellmarket.ui.adapters.ShoppingCartFavoriteAdapter
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_shopping_cart.view.*

/**
 * The cart tab. The cart rows and the removed rows come from ShoppingViewModel and are shown again
 * on every change. The order button shows the total and opens MakeOrderActivity with the cart's
 * groups.
 */
class ShoppingCartFragment : BaseFragment() {

    private lateinit var shoppingViewModel: ShoppingViewModel
    private lateinit var shoppingCartAdapter: ShoppingCartAdapter
    private lateinit var deletedCartAdapter: ShoppingCartFavoriteAdapter
    private var cartList = ArrayList<ShoppingCardModel>()

    override fun getLayoutResource(): Int {
        return R.layout.fragment_shopping_cart
    }

    override fun isRecycle(): Boolean {
        return false
    }

    override fun initializeComponents(view: View?) {
        buttonOrder = view!!.butt_order
        // Both adapters cast their context to FragmentActivity and use the activity's
        // ShoppingViewModel, so they get the activity and so does the fragment.
        shoppingCartAdapter = ShoppingCartAdapter(requireActivity(), ArrayList())
        deletedCartAdapter = ShoppingCartFavoriteAdapter(requireActivity(), ArrayList())
        view.rv_shoppingCart.layoutManager = LinearLayoutManager(mContext)
        view.rv_shoppingCart.adapter = shoppingCartAdapter
        view.rv_deletedCart.layoutManager = LinearLayoutManager(mContext)
        view.rv_deletedCart.adapter = deletedCartAdapter
        shoppingViewModel = ViewModelProvider(requireActivity()).get(ShoppingViewModel::class.java)
        view.butt_order.setOnClickListener { makeOrder() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view's lifecycle, so a new view of this fragment does not observe twice.
        shoppingViewModel.allShoppingCards.observe(viewLifecycleOwner, Observer { list ->
            cartList = ArrayList(list)
            // The total is recomputed from the stored rows, unit price times chosen quantity, so
            // it replaces what the adapter's buttons added or took away.
            totalPrice = 0.0
            for (model in cartList)
                totalPrice += model.price * model.selectedQuantity.toInt()
            view.butt_order.text = getString(R.string.order_now) + " - " + totalPrice + " " + getString(R.string.rial)
            view.butt_order.visibility = if (cartList.isEmpty()) View.GONE else View.VISIBLE
            view.txt_noItems.visibility = if (cartList.isEmpty()) View.VISIBLE else View.GONE
            shoppingCartAdapter.updateAll(cartList)
        })
        shoppingViewModel.deletedCards.observe(viewLifecycleOwner, Observer { list ->
            view.rv_deletedCart.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            deletedCartAdapter.updateAll(ArrayList(list))
        })
    }

    /**
     * Sends every cart row as a group (group id, unit price, quantity), in JSON, to
     * MakeOrderActivity. Guests are sent to log in first.
     */
    private fun makeOrder() {
        if (!mSharedPrefManager!!.loginStatus) {
            startActivity(Intent(mContext, LoginActivity::class.java))
            CommonUtil.makeToast(mContext, getString(R.string.register_first))
            return
        }
        val groups = ArrayList<GroupMakeOrder>()
        for (model in cartList)
            groups.add(GroupMakeOrder(model.groupId, model.price, model.selectedQuantity.toInt()))
        val intent = Intent(mContext, MakeOrderActivity::class.java)
        intent.putExtra("orderDetails", Gson().toJson(groups))
        startActivity(intent)
        MyAnimations.animateSplit(mContext!!)
    }

    companion object {
        /** The cart total; ShoppingCartAdapter changes it when a quantity changes. */
        var totalPrice: Double = 0.0
        var buttonOrder: Button? = null
    }
}
