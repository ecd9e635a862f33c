/*
 * Drives PushNotificationService by calling onMessageReceived directly with a hand-built
 * RemoteMessage, then reads what the shadow NotificationManager posted. The tests pin down the
 * channel and contents of a JALVERIX message and the big-picture style when an image URL comes
 * along. They also check that another brand, or a missing notification grant, posts nothing.
 */
package jalverix.example.myapplication

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)

    /**
     * Grants POST_NOTIFICATIONS only when granted is true, and the grant is never revoked, so a
     * later call in the same test keeps it. A null brand leaves the data map without a brand key.
     */
    private fun receive(brand: String?, imageUrl: String? = null, granted: Boolean = true) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        }
        val data = if (brand == null) emptyMap() else mapOf("brand" to brand)
        val notification = RemoteMessage.Notification("Promo", "Half price today", imageUrl?.let(Uri::parse))
        Robolectric.setupService(PushNotificationService::class.java)
            .onMessageReceived(RemoteMessage("m1", data, notification))
    }

    @Test
    fun aJalverixMessageIsShownAndOpensTheMainScreen() {
        receive("JALVERIX")
        // single() fails unless exactly one notification was posted.
        val shown = shadowOf(notifications).allNotifications.single()

        assertEquals("Promo", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price today", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("HEADS_UP_NOTIFICATION", shown.channelId)
        val channel = notifications.getNotificationChannel("HEADS_UP_NOTIFICATION")
        assertEquals("Notifications", channel.name)
        assertEquals("Messages from JALVERIX", channel.description)
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun anImageUrlGivesTheBigPicture() {
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        // A brandless message still posts here, and the service has to fetch the 8 by 8 PNG from
        // the local server to set the picture.
        receive(null, serve(png.toByteArray()))
        val shown = shadowOf(notifications).allNotifications.single()

        assertEquals(Notification.BigPictureStyle::class.java.name, shown.extras.getString(Notification.EXTRA_TEMPLATE))
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))
    }

    @Test
    fun anotherBrandOrNoGrantShowsNothing() {
        // The ungranted call must come first, because the second call grants the permission for
        // the rest of the test.
        receive("JALVERIX", granted = false)
        receive("OTHER")

        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }
}
