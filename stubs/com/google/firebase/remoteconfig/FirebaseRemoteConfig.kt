// Stand-in for Firebase Remote Config's client (com.google.firebase:firebase-config), which no
// registry here serves, and whose server can't be reached. It fetches the template, a JSON object of
// parameter name to string value, from the URL that the system property firebase.remoteconfig.url
// names (http: or file:).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonParser
import java.net.URL
import java.util.concurrent.Executors

class FirebaseRemoteConfig private constructor() {
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var defaults: Map<String, Any> = emptyMap()
    @Volatile private var activated: Map<String, String> = emptyMap()
    @Volatile private var fetchedAt = 0L

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) {
        this.settings = settings
    }

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        this.defaults = defaults
    }

    /** Fetches and activates the template off the main thread; the Task's listeners run on the main thread. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.call(executor) {
        if (System.currentTimeMillis() - fetchedAt >= settings.minimumFetchIntervalInSeconds * 1000) {
            val url = System.getProperty(URL_PROPERTY) ?: throw IllegalStateException("$URL_PROPERTY is not set")
            val connection = URL(url).openConnection()
            connection.connectTimeout = (settings.fetchTimeoutInSeconds * 1000).toInt()
            connection.readTimeout = connection.connectTimeout
            val template = connection.getInputStream().reader().use { JsonParser.parseReader(it) }
            activated = template.asJsonObject.entrySet().associate { it.key to it.value.asString }
            fetchedAt = System.currentTimeMillis()
        }
        // Always true here, even when throttled. Firebase returns false when nothing new was
        // activated.
        true
    }

    fun getString(key: String): String = activated[key] ?: defaults[key]?.toString() ?: ""

    companion object {
        const val URL_PROPERTY = "firebase.remoteconfig.url"
        private val executor = Executors.newSingleThreadExecutor()
        private val perProcess by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance() = perProcess
    }
}
