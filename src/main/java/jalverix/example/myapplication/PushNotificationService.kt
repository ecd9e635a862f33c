/*
 * Handles Firebase Cloud Messaging events. New tokens are logged. Each incoming message whose
 * brand is missing or equals JALVERIX is posted as a high-importance notification that opens
 * MainActivity. The data payload decides the brand filter, and the notification payload supplies
 * the title, the body and an optional image URL. The image is downloaded on the handling thread
 * before the notification is built. Posting is skipped when the POST_NOTIFICATIONS permission is
 * not granted.
 */
package jalverix.example.myapplication

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.app.TaskStackBuilder
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushNotificationService : FirebaseMessagingService() {
    companion object{
        private const val TAG = "PushNotificationService"
    }

    /**
     * The new token is only logged and handed to the superclass, and nothing here stores or sends
     * it.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "onNewToken: $token")
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.d(TAG, "onMessageReceived ${message.messageId}")
        Log.d(TAG, "onMessageReceived ${message.data}")

        var data:NotificationData = message.data.toNotificationData();

        // For example, brand "OTHER" is handed to the superclass unshown, while a message with no
        // brand key or with brand "JALVERIX" goes on to be displayed.
        if(data.brand != null && data.brand != "JALVERIX"){
            super.onMessageReceived(message)
            return
        }

        val channelID = "HEADS_UP_NOTIFICATION"
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent: PendingIntent
        val taskStackBuilder: TaskStackBuilder = TaskStackBuilder.create(this)
        // With the parent stack, back navigation from MainActivity follows its declared parent
        // chain.
        taskStackBuilder.addNextIntentWithParentStack(intent)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one PendingIntent and
        // update it. FLAG_IMMUTABLE satisfies the mutability flag that Android 12 and later
        // require.
        pendingIntent = taskStackBuilder.getPendingIntent(0, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE)

        // Notification channels exist only from API 26, and older versions ignore the channel ID
        // given to the builder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val titleChannel = getString(R.string.channel_notification)
            val descriptionChannel = getString(R.string.channel_description)
            // Running this on every message does not create duplicates: an existing channel with
            // this ID keeps its importance, and only its name and description are updated.
            val channel: NotificationChannel = NotificationChannel(channelID, titleChannel, NotificationManager.IMPORTANCE_HIGH)
            channel.description = descriptionChannel
            val notificationManager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val notification = message.notification
        // A data-only message has no notification part, so the title and body fall back to empty
        // strings and img is null.
        val title = notification?.title.orEmpty()
        val img = notification?.imageUrl
        var body = notification?.body.orEmpty()
        Log.d(TAG, "onMessageReceived img $img")

        val notificationBuilder= NotificationCompat.Builder(this, channelID)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(getNotificationIcon())
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        if(img != null){
            // When the download fails, the bitmap is null and is passed as is to the large icon
            // and the big-picture style.
            val bitmap = getBitmapFromUrl(img.toString())
            notificationBuilder.setLargeIcon(bitmap)
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(bitmap)
                )
        }

        // Returning here also skips super.onMessageReceived for this message.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        val notificationManager = NotificationManagerCompat.from(this)
        // Fixed ID 1 means each new notification replaces the previous one instead of stacking
        // beside it.
        notificationManager.notify(1, notificationBuilder.build())

        super.onMessageReceived(message)
    }

    /**
     * The choice depends only on the device's API level: ic_notification from API 21, logo below
     * it.
     */
    private fun getNotificationIcon(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            R.drawable.ic_notification
        } else {
            R.drawable.logo
        }
    }
}
