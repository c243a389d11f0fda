package validation

class RegexValidator(
    private val regex: Regex,
    allowEmpty: Boolean,
) : InputValidator(allowEmpty) {
    // Empty input passes when allowed; otherwise the regex decides.
    override fun matches(input: String): Boolean {
        // && binds before ||, and Regex.matches requires the whole input to match.
        return allowEmpty && input.isEmpty() || regex.matches(input)
    }
}
