/*
 * Shows saved addresses as rows with title, street and phone, plus edit and delete controls.
 * onBindViewHolder fills an AddressHolder and wires both controls: edit opens
 * MapAddAddressActivity for that address id, and delete opens a confirmation dialog built in
 * deleteAddressDialog. Confirming sends a deleteAddress request through RetroWeb. Only when the
 * server answers with isValue true is the row removed through deleteItem and the dialog closed.
 */
package com.brareto.wellmarket.ui.adapters

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brareto.wellmarket.Base.ParentRecyclerAdapter
import com.brareto.wellmarket.Base.ParentRecyclerViewHolder
import com.brareto.wellmarket.Model.AddressModel
import com.brareto.wellmarket.Model.BaseResponse
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.ui.activities.MapAddAddressActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class AddressAdapter(context: Context,data: ArrayList<AddressModel>, layoutId:Int):

    ParentRecyclerAdapter<AddressModel>(
    context,
    data,
    layoutId
){
    /**
     * Inflates the layoutId given to the constructor, so the caller picks the row layout;
     * attachToRoot is false because the RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val inflater = LayoutInflater.from(mcontext)
        val v1 = inflater.inflate(layoutId, parent, false)
        return AddressHolder(v1)
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val current = data[position]
        // The cast holds because onCreateViewHolder returns only AddressHolder instances.
        holder as AddressHolder
        holder.addressName.text = current.title
        holder.addressStreet.text = current.address
        holder.addressPhone.text = current.phone
        // The listener captures this bind's id and position; current.id must be non-null, or !!
        // throws when the icon is tapped.
        holder.deleteAddress.setOnClickListener {
            deleteAddressDialog(current.id!! ,position)
        }
        holder.editAddress.setOnClickListener {
            val intent = Intent(mcontext, MapAddAddressActivity::class.java)
            // The id travels under "addressId" and the launch is marked with "from" = "edit"; the
            // receiving activity must read these exact key names.
            intent.putExtra("addressId", current.id!!)
            intent.putExtra("from", "edit")
            mcontext.startActivity(intent)
            MyAnimations.animateSplit(mcontext)
        }
    }

    private fun deleteAddressDialog(addressId: Int ,position: Int){
        val dialog = Dialog(mcontext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.card_dialog)
        dialog.setCancelable(true)
        // window!! relies on the dialog already having a window; the transparent background lets
        // the card_dialog layout supply the visible shape.
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimationScale
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        dialog.findViewById<ImageView>(R.id.delete_image)
            .startAnimation(AnimationUtils.loadAnimation(mcontext, R.anim.infint_animation))
        // card_dialog is a shared layout, so its title is set here to the delete_address text.
        dialog.findViewById<TextView>(R.id.txt_dialogTitle).text = mcontext.getString(R.string.delete_address)
        dialog.findViewById<Button>(R.id.butt_no).setOnClickListener {
            dialog.cancel()
        }
        // Only the yes button contacts the server; the no button and the back key (the dialog is
        // cancelable) close it without a request.
        dialog.findViewById<Button>(R.id.butt_yes).setOnClickListener {
            showMyProgressBar()
            // The authorization value is Constant.bearer joined directly to the stored token,
            // followed by the app language and the address id.
            RetroWeb.getClient.deleteAddress(Constant.bearer+mSharedPrefManager.token,
                mLanguagePrefManager.appLanguage!!,addressId)
                .enqueue(object : Callback<BaseResponse> {
                    // On a network or conversion failure the progress bar is hidden, the throwable
                    // goes to CommonUtil.handleException, and the dialog stays open.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        hideMyProgressBar()
                        CommonUtil.handleException(mcontext, t)
                        t.printStackTrace()
                    }
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        hideMyProgressBar()
                        // An HTTP error or isValue false leaves both the row and the dialog in
                        // place; on success, both !! require a body and a non-null isValue.
                        if (response.isSuccessful) {
                            val mBaseResponse = response.body()
                            if (mBaseResponse!!.isValue!!) {
                                deleteItem(position)
                                dialog.cancel()
                            }
                        }
                    }
                })
        }
    }
    /**
     * Caches the row's views once per inflated row, so binding does not repeat findViewById.
     */
    inner class AddressHolder(itemView: View): ParentRecyclerViewHolder(itemView) {
        val addressName:TextView = itemView.findViewById(R.id.txt_addressName)
        val addressStreet:TextView = itemView.findViewById(R.id.txt_addressStreet)
        val addressPhone:TextView = itemView.findViewById(R.id.txt_addressPhone)
        val editAddress:TextView = itemView.findViewById(R.id.butt_editAddress)
        val deleteAddress: ImageView = itemView.findViewById(R.id.butt_deleteAddress)
    }
}
