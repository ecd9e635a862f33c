/*
 * Top-level helpers: one downloads and decodes an image over HTTP, one maps a message's data map
 * to NotificationData, and one turns a null String into an empty one.
 */
package jalverix.example.myapplication

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

fun getBitmapFromUrl(imageUrl: String): Bitmap? {
    return try {
        val url = URL(imageUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()
        val input: InputStream = connection.inputStream

        // use closes the stream after decoding, and decodeStream gives null when the bytes are not
        // a decodable image.
        input.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        Log.e("awesome", "Error in getting notification image: " + e.localizedMessage)
        null
    }
}

/**
 * Only the "brand" key is read, and a missing key leaves brand null.
 */
fun Map<String, String>.toNotificationData(): NotificationData {
    return NotificationData(
        brand = this.get("brand")
    )
}

fun String?.orEmpty() = this ?: ""
