/*
 * Holds app configuration parsed from a JSON string with Gson, with empty strings and an empty
 * list as defaults.
 */
package jalverix.example.myapplication

import com.google.gson.Gson

data class ConfigApp(
    val appUrl:String = "",
    val apkUrl:String = "",
    val apkVersion:String = "",
    val roleUrls:MutableList<RoleUrl> = mutableListOf(),
){
    companion object{
        /**
         * An empty string gives a default instance. Any other input goes to Gson, which throws on
         * malformed JSON.
         */
        fun fromJSON(json:String): ConfigApp {
            if(json.isEmpty()){
                return ConfigApp()
            }
            return Gson().fromJson(json, ConfigApp::class.java)
        }
    }
}
