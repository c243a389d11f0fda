/*
 * Declares a TagBase subclass built through TagBase's no-argument constructor, with nothing added.
 */
package app.tag

class PlainTag : TagBase()
