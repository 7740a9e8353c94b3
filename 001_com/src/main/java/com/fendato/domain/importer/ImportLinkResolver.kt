package com.fendato.domain.importer

/** Resolves the link targets written in one imported note. */
interface ImportLinkResolver {
    /** The id of the imported note a link names, or null when no imported note matches. */
    fun noteIdFor(linkTarget: String): String?

    /** The relative path of the picked attachment a link names, or null when none matches. */
    fun attachmentPathFor(linkTarget: String): String?
}
