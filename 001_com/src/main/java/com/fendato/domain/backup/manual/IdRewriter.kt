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

    // UUIDs first, then the other ids longest first, so an id that contains another is matched
    // whole. An id made from a UUID, such as a database's own note "database-<id>", is matched by
    // its UUID, so it follows the new id of that database.
    private val anyId = Regex(
        (listOf(uuidInText.pattern) + idsToRewrite.filterNot(uuidInText::containsMatchIn)
            .sortedByDescending { it.length }.map { Regex.escape(it) }).joinToString("|"),
    )

    /** [text] with every id to rewrite replaced by its new id; an id on its own comes back as its new id. */
    fun rewrite(text: String): String =
        anyId.replace(text) { if (it.value in idsToRewrite) newIdOf(it.value) else it.value }

    private fun newIdOf(id: String): String = newIds.getOrPut(id, newId)
}
