package com.fendato.domain.importer.markdown

/** What followed the `[[`: the content run and where the `]]` sat. */
internal class FoundWikiLink(
    val inside: List<StyledCharacter>,
    val endIndex: Int,
)
