package com.fendato.domain.importer.markdown

/**
 * An Obsidian wikilink (`[[Target|alias]]` or `![[Target]]`) after its syntax has been read — what it
 * points at and what it shows as, which are not always the same words.
 *
 * @property target note name the link points at (empty for same-note heading links)
 * @property alias text after the `|`, Obsidian's separate display text for the link
 * @property isEmbed whether this was written with the `!` that embeds the target inline
 * @property innerText the link's own text between `[[` and `]]`
 */
class WikiLink(
    val target: String,
    private val alias: String?,
    private val isEmbed: Boolean,
    private val innerText: String,
) {
    /** The text the link shows for itself: the alias for a plain link, otherwise the target (then the raw reference). */
    val shownText: String
        get() = when {
            // An embed never shows its alias text and falls through to the target.
            !isEmbed && alias != null -> alias
            // An empty target means a same-note link such as [[#Heading]], which is shown as
            // "Heading".
            target.isNotEmpty() -> target
            else -> innerText.trim().removePrefix("#")
        }

    companion object {
        /**
         * Reads a wikilink from the text found between its `[[` and `]]`, and whether it was written as an
         * `![[…]]` embed. [innerText] is kept on the resulting [WikiLink] so [shownText] can fall back
         * to it when there's nothing else to show.
         */
        fun fromInnerText(innerText: String, isEmbed: Boolean): WikiLink {
            // Cutting at '|' first keeps a '#' inside the alias from shortening the target:
            // "Note#Part|Label" gives "Note".
            val target = innerText
                .substringBefore('|')
                .substringBefore('#')
                .trim()
            // With no '|' the default is empty, and an empty alias, as in [[Note|]], becomes null.
            val aliasText = innerText.substringAfter('|', "").trim()
            return WikiLink(
                target = target,
                alias = aliasText.ifEmpty { null },
                isEmbed = isEmbed,
                innerText = innerText,
            )
        }

        /** The wikilink [paragraphText] consists of nothing but, when it consists of exactly one. */
        fun standaloneIn(paragraphText: String): WikiLink? {
            // The text is trimmed so whitespace around the link doesn't stop a whole-paragraph
            // match.
            val link = standaloneWikiLinkPattern.matchEntire(paragraphText.trim()) ?: return null
            return fromInnerText(innerText = link.groupValues[2], isEmbed = link.groupValues[1] == "!")
        }
    }
}
