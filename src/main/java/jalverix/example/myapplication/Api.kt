/*
 * Declares an interface with a single call that takes no arguments and returns nothing.
 */
package jalverix.example.myapplication

interface Api {
    fun getUpdateInfo()
}
