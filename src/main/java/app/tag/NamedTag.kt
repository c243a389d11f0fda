/*
 * Defines a TagBase subclass that must be given a name, which may be null, and passes it straight
 * to TagBase.
 */
package app.tag

class NamedTag(name : String?) : TagBase(name)
