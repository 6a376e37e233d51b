/*
 * Activity that shows a URL from its launch extras in a WebView, under a toolbar whose title also
 * comes from the extras. onCreate sets the layout and closes the screen when the extras are
 * missing or the URL is empty. Otherwise it loads the page with JavaScript and DOM storage
 * enabled, a chrome client that drives the progress bar and swallows alerts, and a client that
 * hides page chrome. Back press and the toolbar up button both go through finish, which adds a
 * custom exit animation. On resume the URL is reported to analytics.
 */
package co.drasalix.gallara.ramen

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.analytics.AnalyticsEvents
import app.core.ViewUtils
import app.navigation.AttrIds
import app.navigation.DimenIds
import app.navigation.MenuIds
import app.navigation.StyleIds
import app.navigation.ViewIds

open class InAppBrowserActivity : RamenBaseActivity() {

    private val TAG = InAppBrowserActivity::class.java.simpleName

    /**
     * finish only schedules the close, so code after this call still runs, such as setupToolbar in
     * onCreate.
     */
    private val exitHandler: (exitReason: String) -> Unit = { exitReason ->
        Log.e(TAG, "Force Exit by $exitReason")
        finish()
    }

    // Injects a style sheet that hides the page's header and footer whenever a resource loads.
    class HeaderHidingWebViewClient(private val webView: WebView) : WebViewClient() {

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)

            // The webView captured at construction is used, not the view argument. Each call
            // appends another identical style element, and !important lets display:none override
            // the page's own rules for these selectors.
            webView.loadUrl("javascript:(function(){" +
                    "var css = document.createElement(\"style\");" +
                    "css.type = \"text/css\";" +
                    "css.innerHTML = \".hidden-header, .header-outer, #footer, #copyright { display: none !important; }\";" +
                    "document.getElementsByTagName('head')[0].appendChild(css);" +
                    "})()")
        }
    }

    private fun createChromeClient(): WebChromeClient {
        // Looked up once, when the client is built, so the layout must already be set; loadPage is
        // reached only after setContentView.
        val progressBar = findViewById<ProgressBar>(ViewIds.progressBar)
        return object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                Log.d(TAG, "alert message : " + message)
                // Cancelling the result and returning true suppresses the dialog, so the page's
                // alert returns without the user seeing anything.
                result.cancel()
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                Log.d(TAG, "in app browser loading progress:$newProgress")
                progressBar.progress = newProgress

                // The bar is hidden at 100 and nothing here makes it visible again, so later
                // navigations load without a visible bar.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                }
            }
        }
    }

    private fun loadPage(webView: WebView, url: String) {

        with(webView) {
            settings.apply {
                domStorageEnabled = true
                javaScriptEnabled = true
            }

            // Both clients are set before loadUrl, so the first load already updates the progress
            // bar and gets the header-hiding style.
            webChromeClient = createChromeClient()
            webViewClient = HeaderHidingWebViewClient(webView)

            loadUrl(url)
        }
    }

    private fun setupToolbar(bundle: Bundle) {
        val title = bundle.getString("ToolbarTitle")

        findViewById<View>(ViewIds.toolbarContainer).apply {
            // Adds the status bar height to the existing top padding; this runs once per onCreate,
            // so the padding is not added twice.
            setPadding(
                paddingLeft,
                paddingTop + ViewUtils.getStatusBarHeight(),
                paddingRight,
                paddingBottom
            )
        }

        setSupportActionBar(findViewById(ViewIds.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(DimenIds.homeAsUpIcon)
            // A missing or empty title leaves the action bar's default title in place.
            if (!title.isNullOrEmpty()) {
                setTitle(title)
            }
        }

        Log.d(TAG, "title is : $title")
    }

    private fun loadInitialUrl(extras: Bundle) {
        val webView = findViewById<WebView>(ViewIds.webView)
        // An empty string is treated like a missing one, and both close the screen.
        val rawUrl = extras.getString("InAppBrowserUrl")
            ?.takeIf { it.isNotEmpty() }

        if (rawUrl != null) {
            loadPage(webView, rawUrl)
            Log.d(TAG, "url is : $rawUrl")
        } else {
            exitHandler("Null or Empty URL")
        }
    }

    override fun onScreenResumed() {
        // Repeats the lookup in loadInitialUrl; nothing is reported when the URL is absent or
        // empty.
        val stringUrl = intent.extras
            ?.getString("InAppBrowserUrl")
            ?.takeIf { it.isNotEmpty() }
            ?: return
        AnalyticsEvents.openWebUrl(StyleIds.inAppBrowserEvent, stringUrl)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the close uses these animations instead of the default
        // transition.
        overridePendingTransition(AttrIds.finishEnterAnim, AttrIds.finishExitAnim)
    }

    protected fun getLayoutId() = MenuIds.activityInAppBrowser

    override fun onBackPressed() {
        // WebView history is not consulted, so back always closes the screen rather than returning
        // to a previous page.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutId())

        val extras = intent.extras
        if (extras == null) {
            // Returning here stops the URL and toolbar setup from running when there are no
            // extras.
            exitHandler("Haven't Extras Bundle")
            return
        }

        // The URL is loaded before the toolbar is set up. If it is missing, the activity is
        // already finishing but setupToolbar still runs.
        loadInitialUrl(extras)
        setupToolbar(extras)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow reuses the back handling, so both close the screen with the same animation.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
