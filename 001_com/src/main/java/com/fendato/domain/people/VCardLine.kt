package com.fendato.domain.people

/**
 * One unfolded vCard content line: `group.NAME;param=value;BARE:value`. Bare parameters are stored
 * under an empty key.
 */
internal class VCardLine(
    val group: String?,
    val name: String,
    val parameters: List<Pair<String, String>>,
    val rawValue: String,
) {
    /** TYPE values (comma lists split) and bare parameters, upper-cased. */
    val types: Set<String> =
        parameters.filter { (key, _) -> key == "TYPE" || key.isEmpty() }
            .flatMap { (_, value) -> value.split(',') }
            .mapTo(mutableSetOf()) { it.trim().uppercase() }

    private fun hasEncoding(vararg encodings: String): Boolean =
        parameters.any { (key, value) ->
            (key == "ENCODING" || key.isEmpty()) && encodings.any { value.equals(it, ignoreCase = true) }
        }

    val isQuotedPrintable: Boolean get() = hasEncoding("QUOTED-PRINTABLE")

    val isBase64: Boolean get() = hasEncoding("B", "BASE64")
}
