package clash.charles.hgh

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * In-app web page opened by MainApplication.goToWebView: a title bar in the "color" extra with the
 * "title" extra and a back control, above a WebView that loads the "url" extra.
 * It is a plain AppCompatActivity rather than a FlurryTrackingActivity, so it never becomes the
 * application's main activity: navigation still starts from the screen that opened the page,
 * which is the one HelpChatWebView brings back.
 */
open class BGWebView : AppCompatActivity() {

    /**
     * Set in onCreate before showPage first runs; onNewIntent only comes after onCreate, so
     * showPage always finds it.
     */
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        supportActionBar?.hide()

        // The on-screen back control goes through the same path as the system back, so it also
        // steps back through visited pages first.
        findViewById<View>(R.id.back).setOnClickListener { onBackPressed() }

        webView = findViewById(R.id.web_view)
        // Help chat and site pages run scripts and keep their state in web storage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open inside this page instead of in a browser.
        webView.webViewClient = WebViewClient()

        showPage(intent)
    }

    /**
     * The activity is reordered to the front when it already exists, so a second link reaches it
     * here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, getIntent() would keep returning the intent that created the activity
        // rather than the latest link.
        setIntent(intent)
        showPage(intent)
    }

    private fun showPage(intent: Intent) {
        // One colour for both the title bar and the status bar; without a "color" extra both get
        // color_primary_dark.
        val color = intent.getIntExtra("color", ContextCompat.getColor(this, R.color.color_primary_dark))
        findViewById<View>(R.id.web_view_title_bar).setBackgroundColor(color)
        window.statusBarColor = color

        // A missing "title" extra shows an empty title.
        findViewById<TextView>(R.id.title).text = intent.getStringExtra("title") ?: ""
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    /**
     * Back goes through the visited pages first, then closes the page.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
