/*
 * Defines a TagBase subclass that passes an optional name, null by default, to TagBase.
 */
package app.tag

class StringTag(name: String? = null): TagBase(name) {
}
