/*
 * Runs SplashActivity under Robolectric against remote config templates served from localhost and
 * checks where it goes next. It goes to MainActivity on a matching version, shows an update dialog
 * on a different one, shows a toast on a failed fetch, requests all-files access before
 * downloading, and opens a developer screen behind three logo taps and a password. Fetches and
 * downloads finish off the main thread, so the helpers poll with waitFor. The URL system property
 * is process-wide, so each test sets or clears it first.
 */
package jalverix.example.myapplication

import android.app.Activity
import android.app.AppOpsManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * startsAndShowsItsVersion has the splash show Version 1.0.1 as its own, so this template
     * matches, while copies with another apkVersion do not.
     */
    private val config = ConfigApp(appUrl = "https://app.example/", apkUrl = "https://app.example/app.apk", apkVersion = "1.0.1")

    private fun start(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun dialog(): AlertDialog {
        // The dialog appears only after the fetch completes on another thread, hence the wait
        // rather than a direct read.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun nextStarted(activity: Activity): Intent {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // nextStartedActivity pops the intent, so each call consumes one start.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun startsAndShowsItsVersion() {
        // Cleared so that no URL left by an earlier test applies. The label is read right after
        // setup without waiting for any fetch.
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY)
        val splash = start()

        assertEquals("Version 1.0.1", splash.findViewById<TextView>(R.id.version).text.toString())
    }

    @Test
    fun sameVersionOpensTheMainScreenOnTheAppUrl() {
        useTemplate(config)
        val intent = nextStarted(start())

        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // MainActivity is built from the splash's intent to check that its WebView loaded the
        // appUrl of the fetched template.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals(config.appUrl, shadowOf(main.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun otherVersionAsksToUpdateAndSkipOpensTheMainScreen() {
        useTemplate(config.copy(apkVersion = "1.0.2"))
        val splash = start()
        val dialog = dialog()

        assertEquals("Version 1.0.2 is available", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString())
        // The negative button is the skip choice, and after it the splash must go on to
        // MainActivity.
        dialog.click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component?.className)
    }

    @Test
    fun unreachableServerShowsTheToastAndOpensTheMainScreen() {
        // Port 1 on localhost serves as an address the fetch cannot reach.
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, "http://localhost:1/")
        val splash = start()

        assertEquals(MainActivity::class.java.name, nextStarted(splash).component?.className)
        assertEquals("Gagal mengambil data, coba kembali nanti", ShadowToast.getTextOfLatestToast())
    }

    private fun AlertDialog.click(button: Int) {
        getButton(button).performClick()
        // Idling afterwards runs whatever the click handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** All-files access, as the settings screen leaves it. */
    private fun storageAccess(mode: Int) {
        // Registers an external storage directory so the download has somewhere to write. The mode
        // then sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid and package.
        ShadowEnvironment.addExternalDir("storage")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
    }

    @Test
    fun updateWithAccessDownloadsTheApkAndOpensTheInstaller() {
        storageAccess(AppOpsManager.MODE_ALLOWED)
        // Arbitrary bytes, served as the APK and compared byte for byte with the file that the
        // installer intent points to.
        val apk = byteArrayOf(0x50, 0x4b, 3, 4, 1, 2)
        useTemplate(config.copy(apkUrl = serve(apk), apkVersion = "1.0.2"))
        val splash = start()
        dialog().click(DialogInterface.BUTTON_POSITIVE)
        val installer = nextStarted(splash)

        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertArrayEquals(apk, File(installer.data!!.path!!).readBytes())
    }

    /** Update without all-files access: the settings request, then refused on return. */
    private fun refuseAccess(): SplashActivity {
        storageAccess(AppOpsManager.MODE_IGNORED)
        useTemplate(config.copy(apkVersion = "1.0.2"))
        val splash = start()
        dialog().click(DialogInterface.BUTTON_POSITIVE)
        // Read without waiting, as the request is expected to be started once the click's handler
        // has run.
        val request = shadowOf(splash).nextStartedActivity

        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.action)
        assertEquals("package:jalverix.example.myapplication", request.dataString)
        // Returns RESULT_CANCELED from the settings screen; with the app-op still ignored, the
        // splash treats access as refused.
        shadowOf(splash).receiveResult(request, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }

    @Test
    fun updateWithoutAccessAsksForItThenRefusedShowsTheSnackbarAndOpensTheMainScreen() {
        val splash = refuseAccess()
        assertEquals("Izin penyimpan wajib diaktifkan",
            splash.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertEquals("Aktifkan",
            splash.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).text.toString())
        // Right after the refusal only the snackbar shows, and MainActivity starts once two
        // seconds of looper time pass.
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun theSnackbarActionAsksForAccessAgainAndStays() {
        val splash = refuseAccess()
        // Tapping the snackbar action asks for access again and, unlike a plain refusal, keeps the
        // splash from moving on after two seconds.
        splash.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(splash).nextStartedActivity.action)
        // The first read popped the settings request, so null here means no MainActivity start
        // followed.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun theDownloadButtonAsksForAccessToo() {
        storageAccess(AppOpsManager.MODE_IGNORED)
        useTemplate(config.copy(apkVersion = "1.0.2"))
        val splash = start()
        // Clicks the third child of the splash layout, which must also lead to the access request.
        splash.findViewById<RelativeLayout>(R.id.layout_splash_screen).getChildAt(2).performClick()

        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(splash).nextStartedActivity.action)
    }

    private fun devDialog(): Pair<SplashActivity, AlertDialog> {
        // The latch holds back the template response until the three logo taps are done, so the
        // splash is still waiting on the fetch when they happen.
        val loaded = CountDownLatch(1)
        useTemplate(config, loaded)
        val splash = start()
        repeat(3) { splash.findViewById<ImageView>(R.id.app_logo).performClick() }
        loaded.countDown()
        return splash to dialog()
    }

    @Test
    fun threeLogoTapsAndTheRightPasswordOpenTheDeveloperScreen() {
        val (splash, dialog) = devDialog()
        dialog.findViewById<EditText>(R.id.pass_dev)!!.setText("DEV_PASSWORD_PLACEHOLDER")
        dialog.click(DialogInterface.BUTTON_POSITIVE)

        assertEquals(DeveloperActivity::class.java.name, nextStarted(splash).component?.className)
    }

    @Test
    fun aWrongPasswordShowsTheToastAndOpensTheMainScreen() {
        val (splash, dialog) = devDialog()
        dialog.findViewById<EditText>(R.id.pass_dev)!!.setText("guess")
        dialog.click(DialogInterface.BUTTON_POSITIVE)

        assertEquals("Password salah", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component?.className)
    }
}
