/*
 * Abstract base for fragments: onCreateView inflates the subclass layout, builds the preference
 * managers from the host activity, optionally binds the shared list-screen views and then hands
 * control to initializeComponents. Subclasses supply the layout, say whether the list views exist,
 * and use the protected fields and the two dialog pairs, where each show call stores the dialog
 * that its hide call later dismisses.
 */
package com.brareto.wellmarket.Base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.DialogUtil
import com.pnikosis.materialishprogress.ProgressWheel

/**
 * this Class is Base Fragment from which all Fragments extends
 * it initialize views configure Recycle go to resource layout and initialize views
 */
 abstract class BaseFragment : Fragment() {

    protected var mContext: Context? = null

    protected var layProgress: RelativeLayout? = null
    protected var progressWheel: ProgressWheel? = null
    protected var layNoInternet: RelativeLayout? = null
    protected var ivNoInternet: ImageView? = null
    protected var layNoItem: RelativeLayout? = null
    protected var ivNoItem: ImageView? = null
    protected var tvNoContent: TextView? = null
    protected var swipeRefresh: SwipeRefreshLayout? = null
    protected var rvRecycle: RecyclerView? = null
    var mSharedPrefManager: SharedPrefManager?=null
    private var mDialog: Dialog? = null
    private var mProgressDialog: Dialog? = null
    var mSavedInstanceState: Bundle? = null
    protected var mLanguagePrefManager: LanguagePrefManager? = null
    /**
     * Subclass contract, called from onCreateView: the layout id to inflate, the setup hook that
     * runs last, and whether the layout contains the shared list-screen ids.
     */
    protected abstract fun getLayoutResource(): Int
    protected abstract fun initializeComponents(view:View?)
    protected abstract fun isRecycle():Boolean

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val view = inflater.inflate(getLayoutResource(), container, false)
        mContext = activity
        // The !! throws if the fragment has no host activity at this point.
        mSharedPrefManager=SharedPrefManager(mContext!!)
        mLanguagePrefManager = LanguagePrefManager(mContext!!)
        mSavedInstanceState = savedInstanceState
        // configRecycle runs before initializeComponents so subclasses can already use
        // swipeRefresh, rvRecycle and the state layouts.
        if (isRecycle()) {
            configRecycle(view)

        }
        initializeComponents(view)
        return view
    }
    protected fun showMyProgressBar() {
        // Each call replaces mDialog, so hideMyProgressBar dismisses only the dialog from the most
        // recent call.
        mDialog = DialogUtil.showMyProgressBar(mContext)
    }

    protected fun hideMyProgressBar() {
        if (mDialog != null)
            mDialog!!.dismiss()
    }

    protected fun showProgressDialog() {
        mProgressDialog = DialogUtil.showProgressDialog(activity)
    }

    protected fun hideProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog!!.dismiss()
    }



    /**
     * findViewById returns null for any id the layout lacks, which leaves that field null, so
     * callers must treat these views as optional.
     */
    private fun configRecycle(view:View ) {
        CommonUtil.printLogE("Initialize Views");
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        layProgress = view.findViewById(R.id.lay_progress)
        progressWheel = view.findViewById(R.id.progress_wheel)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        ivNoInternet = view.findViewById(R.id.iv_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        ivNoItem = view.findViewById(R.id.iv_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        rvRecycle = view.findViewById(R.id.rv_recycle)
        swipeRefresh?.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.colorPrimary
        );

    }
}
