/*
 * Wraps Firebase Remote Config as one injected singleton. loadSettings starts a fetch-and-activate
 * and reports LOADING, SUCCESSFUL or ERROR through fetchingStatus. getConfig parses the
 * CONFIG_JALVERIX string into a ConfigApp. The Remote Config instance is configured on first use,
 * with an empty-string default for that key, so reading getConfig before any successful activation
 * yields a default ConfigApp.
 */
package jalverix.example.myapplication

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemoteConfigUtil @Inject constructor() {
    enum class FetchStatus {
        SUCCESSFUL, LOADING, ERROR
    }

    private val remoteConfig by lazy {
        val configSettings = remoteConfigSettings {
            fetchTimeoutInSeconds = 30
            // A zero interval lets every loadSettings call reach the server instead of serving
            // values cached by an earlier fetch.
            minimumFetchIntervalInSeconds = 0
        }

        Firebase.remoteConfig.apply {
            setConfigSettingsAsync(configSettings)
            setDefaultsAsync(
                mutableMapOf<String, Any>("CONFIG_JALVERIX" to "")
            )
        }
    }

    private val _fetchingStatus: MutableLiveData<FetchStatus> = MutableLiveData(FetchStatus.LOADING)
    val fetchingStatus: LiveData<FetchStatus> get() = _fetchingStatus

    fun loadSettings() {
        // Assigning value directly requires the main thread, so loadSettings must be called from
        // it. The listeners use postValue instead.
        _fetchingStatus.value = FetchStatus.LOADING
        remoteConfig.fetchAndActivate()
            .addOnSuccessListener {
                _fetchingStatus.postValue(FetchStatus.SUCCESSFUL)
            }
            .addOnFailureListener {
                _fetchingStatus.postValue(FetchStatus.ERROR)
            }
    }

    /**
     * Each read takes the currently activated string and parses it again, so values fetched later
     * show up without restarting.
     */
    val getConfig: ConfigApp
        get() {
            val config = remoteConfig.getString("CONFIG_JALVERIX")
            return ConfigApp.fromJSON(config)
        }
}
