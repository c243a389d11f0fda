package app.tag

/**
 * Base of the tags: an optional name, null when none is given.
 */
open class TagBase(val name: String? = null)
