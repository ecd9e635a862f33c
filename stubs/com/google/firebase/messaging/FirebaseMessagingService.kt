// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging), which no
// registry here serves: FCM delivers nothing here, so whoever starts the service hands it the message.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    /** The default handling: nothing. */
    open fun onNewToken(token: String) {}

    /** The default handling: nothing. */
    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
