/*
 * Gathers one inline area's characters through two append methods, marking markdown ones as open
 * to formatting and literal ones as not, then turns them into finished text. Both build paths
 * first run the same cleaning: decoding escapes and entities, dropping spaces around line breaks,
 * deleting comments, then reading highlights. build returns one StyledText, while
 * buildAroundAttachmentEmbeds splits the text at embeds whose target resolves to an attachment
 * path. Building does not empty the list; only clear does.
 */
package com.fendato.domain.importer.markdown

/** Collects markdown characters as we scan one inline area. */
internal class StyledTextBuilder {
    private val characters = mutableListOf<StyledCharacter>()

    fun appendMarkdown(rawText: CharSequence, style: CharacterStyle) {
        for (character in rawText) characters += StyledCharacter(character, style, false)
    }

    fun appendLiteral(text: CharSequence, style: CharacterStyle) {
        for (character in text) characters += StyledCharacter(character, style, true)
    }

    fun build(): StyledText = finishedStyledTextOf(cleanedCharacters())

    fun clear() = characters.clear()

    /**
     * An embed whose target gives a null path stays among the words, where finishing replaces it
     * with its shown text.
     */
    fun buildAroundAttachmentEmbeds(attachmentPathFor: (String) -> String?): List<InlinePart> {
        val characters = cleanedCharacters()
        val parts = mutableListOf<InlinePart>()
        var wordsStartAt = 0
        var index = 0
        while (index < characters.size) {
            val embed = if (characters[index].isMarker('!')) {
                characters.wikiLinkAt(index + 1)
            } else {
                null
            }
            val attachmentPath = embed?.let { found ->
                attachmentPathFor(WikiLink.fromInnerText(found.inside.textOf(), true).target)
            }
            if (embed != null && attachmentPath != null) {
                addWords(parts, characters.subList(wordsStartAt, index))
                parts += InlinePart.Attachment(attachmentPath)
                index = embed.endIndex
                wordsStartAt = index
            } else {
                index++
            }
        }
        addWords(parts, characters.subList(wordsStartAt, characters.size))
        return parts
    }

    private fun cleanedCharacters(): List<StyledCharacter> {
        val withoutMarkdown = decodeEscapesAndEntities(characters).removeSpacesAroundLineBreaks()
        return withoutMarkdown.removeInlineComments().applyDoubleEqualsHighlights()
    }

    private fun addWords(parts: MutableList<InlinePart>, pieceCharacters: List<StyledCharacter>) {
        val text = finishedStyledTextOf(pieceCharacters)
        // A piece left empty after trimming adds no part.
        if (text.text.isNotEmpty()) parts += InlinePart.Words(text)
    }
}
