/*
 * Holds one URL string; ConfigApp keeps a list of these as roleUrls.
 */
package jalverix.example.myapplication

data class RoleUrl(
    val matchUrl: String
)
