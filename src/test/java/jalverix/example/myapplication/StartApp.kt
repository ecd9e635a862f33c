/*
 * Runs the splash screen once against a local template file and prints the version label and any
 * toast. It then prints either the screen the splash opens and the URL that screen's WebView
 * loads, or the update dialog's title and message.
 */
package jalverix.example.myapplication

import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start: runs SplashActivity in Robolectric, the app's host here, against the remote config template
 * stubs/remote-config.json, and prints what a person would see. `mvn -q test -Dtest=StartApp` runs it;
 * the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Only a missing property is filled in, so a URL passed on the command line takes
        // precedence over stubs/remote-config.json.
        if (System.getProperty(FirebaseRemoteConfig.URL_PROPERTY) == null) {
            System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, File("stubs/remote-config.json").toURI().toString())
        }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Splash: " + splash.findViewById<TextView>(R.id.version).text)
        // Either outcome ends the wait, and waitFor fails after ten seconds if neither comes.
        waitFor { shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null }
        val next = shadowOf(splash).nextStartedActivity
        // The cast is nullable because no dialog shows when the splash moved straight on.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog?
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
        if (next != null) {
            // MainActivity is built from the started intent, because Robolectric only records the
            // start and doesn't launch the activity by itself.
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            val url = shadowOf(main.findViewById<WebView>(R.id.webview)).lastLoadedUrl
            println("Opens ${next.component?.shortClassName}, whose WebView loads $url")
        } else if (dialog != null) {
            println("Dialog: " + dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text)
            println("        " + dialog.findViewById<TextView>(android.R.id.message)?.text + " [Skip] [Update]")
        }
    }
}
