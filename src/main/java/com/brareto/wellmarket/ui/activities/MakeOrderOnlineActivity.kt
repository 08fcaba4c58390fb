/*
 * Loads a server checkout page for the given orders in a WebView and hands off to the finish
 * screen once the page URL reports success. initializeComponents reads the payment type and order
 * ids from the launching intent, and initWebView picks one of two checkout paths, installs both
 * clients and routes the hardware back key through the WebView history. The progress bar shown
 * before loading is hidden by MyWebViewClient when a page finishes. MyWebChromeClient watches page
 * progress and replaces this screen with FinishOrderActivity.
 */
package com.brareto.wellmarket.ui.activities

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brareto.wellmarket.Base.ParentActivity
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.R
import com.brareto.wellmarket.Uitls.CommonUtil
import com.brareto.wellmarket.Uitls.MyAnimations
import kotlinx.android.synthetic.main.activity_make_order_online.*

class MakeOrderOnlineActivity : ParentActivity() {

    // Set from the launching intent; it decides which of the two checkout paths initWebView loads.
    private var onlineType=""
    // Appended as-is to the checkout URL as the value of the orders query parameter.
    private var orderIds=""

    override fun onBackPressed() {
        super.onBackPressed()
        MyAnimations.animateSlideDown(mContext)
    }


    override fun initializeComponents() {
        CommonUtil.setConfig(mLanguagePrefManager.appLanguage, this)

        // Both extras are force-unwrapped, so a launch without either one throws here.
        onlineType=intent.getStringExtra("onlineType")!!
        orderIds=intent.getStringExtra("orderIds")!!

        Log.e("orderData","onlineType = "+onlineType+"  --- orderIds = "+orderIds)
        initWebView()
    }

    private fun initWebView() {
        showMyProgressBar()
        val webSetting = webView.settings
        webSetting.javaScriptEnabled = true

    // Only the exact string "visa" selects the visa page; any other type, including an empty one,
    // loads the mada page.
    if (onlineType == "visa"){
        webView.loadUrl(RetroWeb.baseUrl + "pre-checkout-visa?orders=" + orderIds)
    }else{
        webView.loadUrl(RetroWeb.baseUrl + "pre-checkout-mada?orders=" + orderIds)
    }

        webView.webViewClient = MyWebViewClient()
        webView.webChromeClient = MyWebChromeClient()
        webView.goBack()
        // Only key-down events are handled, and other actions return false so they pass on. Back
        // steps through the web history first and leaves the screen only when there is nothing
        // left to go back to.
        webView.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN)
                return@setOnKeyListener false
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    onBackPressed()
                }
                return@setOnKeyListener true
            }
            false
        }
    }

    override fun getLayoutResource() = R.layout.activity_make_order_online

    override fun isRecycle() = false

    inner class MyWebViewClient : WebViewClient() {
        /**
         * Every link is loaded in this same WebView and reported as handled, so checkout
         * navigation stays inside the app.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view!!.loadUrl(url!!)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // This pairs with showMyProgressBar in initWebView and runs after every page load,
            // redirects included.
            hideMyProgressBar()
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Grants location to each requesting origin; the false argument means the grant is not
            // remembered for later requests.
            callback.invoke(origin, true, false)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            Log.e("finishedEdit", view!!.url!!)

            // Any page URL that contains "success" is treated as a completed payment and opens
            // FinishOrderActivity once, in place of this screen.
            if (view.url!!.contains("success") && !isFinishing) {
                startActivity(
                    Intent(
                        mContext,
                        FinishOrderActivity::class.java
                    )
                )
                // Closing this activity takes the checkout page off the back stack, and
                // isFinishing then blocks repeat launches from later progress callbacks.
                finish()
                MyAnimations.animateSplit(mContext)

            }
        }
    }
}
