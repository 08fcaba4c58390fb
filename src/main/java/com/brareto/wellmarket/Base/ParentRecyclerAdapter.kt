package com.brareto.wellmarket.Base

import android.app.Dialog
import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.brareto.wellmarket.Listeners.OnItemClickListener
import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.Uitls.DialogUtil

/**
 * this Class is Base Adapter from which all list adapters extends
 * it holds the rows, the context and an optional layout id (some adapters use it as a flag or an id)
 */
abstract class ParentRecyclerAdapter<T>(
    val mcontext: Context,
    var data: ArrayList<T>,
    val layoutId: Int = 0
) : RecyclerView.Adapter<ParentRecyclerViewHolder>() {

    var itemClickListener: OnItemClickListener? = null
    protected val mSharedPrefManager = SharedPrefManager(mcontext)
    protected val mLanguagePrefManager = LanguagePrefManager(mcontext)
    private var mDialog: Dialog? = null

    override fun getItemCount(): Int {
        return data.size
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /** Replaces every row; list may be the adapter's own list. */
    fun updateAll(list: ArrayList<T>) {
        data = list
        notifyDataSetChanged()
    }

    /** Removes a row and rebinds the rows below it, whose positions have moved up. */
    fun deleteItem(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, data.size - position)
    }

    fun Insert(position: Int, item: T) {
        data.add(position, item)
        notifyItemInserted(position)
    }

    protected fun showMyProgressBar() {
        mDialog = DialogUtil.showMyProgressBar(mcontext)
    }

    protected fun hideMyProgressBar() {
        if (mDialog != null)
            mDialog!!.dismiss()
    }
}
