// Stand-in for Firebase Remote Config's settings (com.google.firebase:firebase-config), which no
// registry here serves.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings(
    val fetchTimeoutInSeconds: Long,
    val minimumFetchIntervalInSeconds: Long,
) {
    class Builder {
        var fetchTimeoutInSeconds: Long = 60
        var minimumFetchIntervalInSeconds: Long = 43200

        fun build() = FirebaseRemoteConfigSettings(fetchTimeoutInSeconds, minimumFetchIntervalInSeconds)
    }
}
