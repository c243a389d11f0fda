/*
 * Base contract for string validators; subclasses implement matches and read allowEmpty
 * themselves.
 */
package validation

abstract class InputValidator(
    val allowEmpty: Boolean
) {
    /**
     * The base class never applies allowEmpty, so each override must.
     */
    abstract fun matches(input: String): Boolean
}
