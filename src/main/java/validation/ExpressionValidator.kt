package validation

/**
 * The expression never sees the input, and an allowed empty input skips it.
 */
class ExpressionValidator(
    allowEmpty: Boolean,
    private val calculateExpression: () -> Boolean
) : InputValidator(allowEmpty) {
    // Empty input passes when allowed; otherwise the expression decides.
    override fun matches(input: String): Boolean = allowEmpty && input.isEmpty() || calculateExpression()
}
