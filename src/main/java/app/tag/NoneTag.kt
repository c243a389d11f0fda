/*
 * Declares a TagBase subclass that has no members and passes no arguments to TagBase.
 */
package app.tag

class NoneTag : TagBase()
