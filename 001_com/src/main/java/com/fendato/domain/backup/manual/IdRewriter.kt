package com.fendato.domain.backup.manual

/**
 * Gives each of [idsToRewrite] one fresh id from [newId], drawn the first time it is met, and
 * rewrites them wherever they stand in a text. Other text comes back unchanged.
 */
class IdRewriter(
    private val idsToRewrite: Set<String>,
    private val newId: () -> String,
) {
    private val newIds = HashMap<String, String>()

    // Longest first, so an id that contains another is matched whole.
    private val anyId: Regex? = idsToRewrite.takeIf { it.isNotEmpty() }
        ?.sortedByDescending { it.length }
        ?.joinToString("|") { Regex.escape(it) }
        ?.let(::Regex)

    /** [text] with every id to rewrite replaced by its new id; an id on its own comes back as its new id. */
    fun rewrite(text: String): String {
        if (text in idsToRewrite) return newIdOf(text)
        return anyId?.replace(text) { newIdOf(it.value) } ?: text
    }

    private fun newIdOf(id: String): String = newIds.getOrPut(id, newId)
}
