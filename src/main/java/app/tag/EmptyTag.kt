/*
 * Defines a TagBase subclass with an empty body, built without constructor arguments.
 */
package app.tag

class EmptyTag: TagBase() {
}
