// Stand-in for Firebase Cloud Messaging's message (com.google.firebase:firebase-messaging), which no
// registry here serves: built by whoever delivers it.
package com.google.firebase.messaging

import android.net.Uri

class RemoteMessage(
    val messageId: String?,
    val data: Map<String, String>,
    val notification: Notification?,
) {
    class Notification(val title: String?, val body: String?, val imageUrl: Uri?)
}
