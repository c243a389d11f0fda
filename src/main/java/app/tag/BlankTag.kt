/*
 * Declares a TagBase subclass that adds no members and passes no constructor arguments.
 */
package app.tag

class BlankTag : TagBase()
