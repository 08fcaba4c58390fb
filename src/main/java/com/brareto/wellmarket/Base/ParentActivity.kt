/*
 * Abstract base for activities: onCreate builds the preference managers, applies the saved app
 * language, hides the keyboard, sets the subclass layout, optionally binds the shared list-screen
 * views and then calls initializeComponents. attachBaseContext wraps the context with ViewPump and
 * installs a Calligraphy interceptor so inflated views default to the Cairo font. The class also
 * keeps a menu resource id that onCreateOptionsMenu inflates, and offers shared toolbar title and
 * back handling, full-screen toggles and paired show/hide progress dialog helpers.
 */
package com.brareto.wellmarket.Base

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.DialogUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import com.brareto.wellmarket.Uitls.Toaster
import com.pnikosis.materialishprogress.ProgressWheel

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.Locale

/**
 * this Class is Base Activity from which all Activities extends
 * it initialize views configure Recycle go to resource layout and initialize views
 */
abstract class ParentActivity  : AppCompatActivity() {

    /**
     * Menu resource to inflate into the toolbar; 0 means no menu, which onCreateOptionsMenu
     * checks.
     */
    private var menuId: Int = 0
    protected abstract fun getLayoutResource(): Int
    protected abstract fun initializeComponents()
    protected abstract fun isRecycle():Boolean

    /**
     * These lateinit fields are assigned at the start of onCreate, so reading them earlier, such
     * as from attachBaseContext, throws.
     */
    protected  lateinit var mContext: Context
    protected  lateinit var mActivity: AppCompatActivity
    var toolbar:Toolbar?=null
    protected var layProgress: RelativeLayout? = null
    protected var progressWheel: ProgressWheel? = null
    protected var layNoInternet: RelativeLayout? = null
    protected  var ivNoInternet: ImageView? = null
    protected var layNoItem: RelativeLayout? = null
    protected var ivNoItem: ImageView? = null
    protected var tvNoContent: TextView? = null
    protected var swipeRefresh: SwipeRefreshLayout? = null
    protected var rvRecycle: RecyclerView? = null
    protected  lateinit var mSharedPrefManager: SharedPrefManager
    protected var mToaster: Toaster? = null
    private var mDialog: Dialog? = null
    private var mProgressDialog: Dialog? = null
    protected var mSavedInstanceState: Bundle? = null
    protected lateinit var mLanguagePrefManager: LanguagePrefManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity= this
        mSharedPrefManager=SharedPrefManager(mContext)
        mLanguagePrefManager = LanguagePrefManager(mContext)
        // Runs before setContentView so any configuration it applies is in place when the layout
        // inflates.
        CommonUtil.setConfig(mLanguagePrefManager.appLanguage, mContext)
        mToaster = Toaster(mContext)
        // Keeps the soft keyboard hidden when the window opens, even if a field takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(getLayoutResource())
        mSavedInstanceState = savedInstanceState
        // Views are bound before initializeComponents so the subclass can use them there; without
        // a list layout they stay null.
        if (isRecycle()) {
            configRecycle()

        }
        initializeComponents()
    }

    private fun configRecycle() {
        swipeRefresh = findViewById(R.id.swipe_refresh)
        layProgress = findViewById(R.id.lay_progress)
        progressWheel = findViewById(R.id.progress_wheel)
        layNoInternet = findViewById(R.id.lay_no_internet)
        ivNoInternet = findViewById(R.id.iv_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        ivNoItem = findViewById(R.id.iv_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        rvRecycle = findViewById(R.id.rv_recycle)
        swipeRefresh?.setColorSchemeResources(
            R.color.colorPrimary, R.color.colorPrimary,
            R.color.colorPrimary
        )
    }
    /** use this function to show the toolbar options menu of the given menuId **/
    fun createOptionsMenu(menuId: Int) {
        this.menuId = menuId
        // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which inflates
        // the new menuId.
        invalidateOptionsMenu()
    }

    /** Use This Function if you go to remove menu toolbar options Menu  **/
    fun removeOptionsMenu() {
        this.menuId = 0
        invalidateOptionsMenu()
    }

    /**
     * function for creating toolbar options menu from MenuId
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // With menuId 0 nothing is inflated, yet returning true still lets the system display the
        // empty menu.
        if (this.menuId != 0)
            menuInflater.inflate(menuId, menu)
        return true
    }

    /**
     * this function makes when clicked on home button back to parent activity,
     * any other clicked item will return it self clicked item
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar Up button closes this activity rather than navigating to a declared parent.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    fun hideInputTyping() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)

        }
    }
    /**
     * these functions used for works of progress dialog
     */
    protected fun showMyProgressBar() {
        mDialog = DialogUtil.showMyProgressBar(mContext);
    }

    protected fun hideMyProgressBar() {
        if (mDialog != null)
            mDialog!!.dismiss()
    }

    protected fun showProgressDialog() {
        mProgressDialog = DialogUtil.showProgressDialog(mContext)
    }

    protected fun hideProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog!!.dismiss()
    }

    fun fullScreen(isFullScreen: Boolean) {
        // Each branch sets one flag and clears its opposite so the two never apply together.
        if (isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

    }



    /**
     * Needs a text_title TextView and an image_back ImageView in the current layout; if either is
     * missing, findViewById returns null, the access throws, and the catch ignores it, leaving the
     * title unset.
     */
    fun setTitle(title:String){
        try{

            findViewById<TextView>(R.id.text_title).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.image_back).visibility= View.VISIBLE
            findViewById<TextView>(R.id.text_title).text=title
            // The back arrow behaves like the system back key and then plays the slide-down
            // transition.
            findViewById<ImageView>(R.id.image_back).setOnClickListener{
                onBackPressed()
                MyAnimations.animateSlideDown(mContext)
            }}catch (e:Exception){
        }
    }

    /** `title = x` lands here; it also fills the shared toolbar through setTitle(String). */
    override fun setTitle(title: CharSequence?) { super.setTitle(title); setTitle(title.toString()) }

    /**
     * ViewPump.init sets a process-wide configuration, so every later inflation through a wrapped
     * context uses this default font path.
     */
    private fun changeFont(fontName: String) {
        ViewPump.init(
            ViewPump.builder()
            .addInterceptor(
                CalligraphyInterceptor(
                    CalligraphyConfig.Builder()
                        .setDefaultFontPath(fontName)
                        .setFontAttrId(R.attr.fontPath)
                        .build()
                )
            )
            .build()
    )
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping happens here, before onCreate inflates any layout, so the interceptor installed
        // just after still applies to setContentView.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
        changeFont("fonts/cairo_regular.ttf")
    }

    /**
     * Updates the shared Resources configuration only, so views already inflated keep their text
     * until recreated; for example, setLocale("ar") makes later getString calls resolve from
     * Arabic resources where they exist.
     */
    fun setLocale(lang: String) {
        val myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.setLocale(myLocale)
        res.updateConfiguration(conf, dm)
    }


}
