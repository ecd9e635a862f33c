/*
 * Shows the remote-configured app URL inside a WebView that fills the activity layout.
 */
package jalverix.example.myapplication

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val webView: WebView = findViewById(R.id.webview)
        // A set WebViewClient keeps the links the page follows inside this WebView, so they don't
        // go to a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(RemoteConfigUtil().getConfig.appUrl)
    }
}
