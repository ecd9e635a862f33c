/*
 * Groups four string constants, each equal to its own name.
 */
package jalverix.example.myapplication

object AppConst {
    const val CONFIG = "CONFIG"
    const val APP_URL = "APP_URL"
    const val APK_URL = "APK_URL"
    const val APK_VERSION = "APK_VERSION"
}
