/*
 * Provides a singleton whose accessor returns the same fixed version literal on every call.
 */
package app.tag

object VersionInfo {
    fun getVersion(): String {
        return "1.2.0"
    }
}
