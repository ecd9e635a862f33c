/*
 * Checks DeveloperActivity's token display and copy button. The token appears only after the main
 * looper runs, and the copy button works only once the token is shown.
 */
package jalverix.example.myapplication

import android.content.ClipboardManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeveloperActivityTest {
    @Test
    fun showsTheTokenAndCopiesItOnceItIsThere() {
        val developer = Robolectric.buildActivity(DeveloperActivity::class.java).create().get()
        val clipboard = developer.getSystemService(ClipboardManager::class.java)
        val copy = developer.findViewById<Button>(R.id.btn_copy)
        // A click before the looper runs finds no token yet, so the clipboard must stay empty.
        copy.performClick()

        assertFalse(clipboard.hasPrimaryClip())
        // Runs the posted work that fills the token view from FirebaseMessaging's token task.
        shadowOf(Looper.getMainLooper()).idle()
        val token = developer.findViewById<TextView>(R.id.token).text.toString()
        // Compares with the process-wide FirebaseMessaging instance, so the view must show that
        // same installation token.
        assertEquals(FirebaseMessaging.getInstance().token.result, token)
        copy.performClick()
        assertEquals(token, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Text copied to clipboard", ShadowToast.getTextOfLatestToast())
    }
}
