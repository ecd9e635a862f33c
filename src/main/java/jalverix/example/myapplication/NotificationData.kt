/*
 * Carries the brand value read from a push message's data payload.
 */
package jalverix.example.myapplication

data class NotificationData(
    var brand:String? = null
)
