/*
 * Defines a TagBase subclass that keeps a private integer level and passes an optional name, null
 * by default, to TagBase.
 */
package app.tag

class LeveledTag(
    private val level: Int,
    name: String? = null) : TagBase(name) {
}
