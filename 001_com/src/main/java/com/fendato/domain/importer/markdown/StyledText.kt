package com.fendato.domain.importer.markdown

import com.fendato.domain.model.InlineSpan
import org.intellij.markdown.html.entities.Entities

/**
 * Turns the cleaned characters of a line into its shown text, its formatting spans and its tags.
 *
 * Wikilinks are replaced by their shown text, and the whitespace around the text and a trailing
 * `^block-id` are dropped before the text, spans and tags are read.
 * */
internal fun finishedStyledTextOf(cleanedCharacters: List<StyledCharacter>): StyledText {
    // Wikilinks are replaced first, so their literal text cannot start a tag or form a block ID.
    // Whitespace is trimmed before the block ID check so a trailing space cannot hide `^id`.
    val contentOnly = cleanedCharacters
        .replaceWikiLinksWithTheirText()
        .withoutSurroundingWhitespace()
        .withoutTrailingBlockId()

    return StyledText(
        text = contentOnly.textOf(),
        spans = contentOnly.spansOf(),
        tags = contentOnly.tagsIn(),
    )
}

/**
 * Applies the backslash escapes and character entities of [rawText] and returns the resulting text.
 */
fun decodeMarkdownEscapes(rawText: String): String {
    // Every character starts as a non-literal marker, so every backslash and `&` may decode.
    val characters = rawText.map {
        StyledCharacter(character = it, style = CharacterStyle(), isLiteral = false)
    }
    return decodeEscapesAndEntities(characters).textOf()
}

/** The text that these characters show. */
internal fun List<StyledCharacter>.textOf(): String = joinToString(separator = "") { it.character.toString() }

/**
 * Replaces `\!` with `!` and `&copy;` with `©`; the results are marked literal, so they are never read as formatting.
 *
 * Characters that are already literal are left alone: a literal character after a backslash is not unescaped,
 * and an entity that contains a literal character is not decoded.
 *
 * A backslash before a character CommonMark does not treat as punctuation keeps the backslash. `\C` is `\C`.
 */
internal fun decodeEscapesAndEntities(characters: List<StyledCharacter>): List<StyledCharacter> {
    // Entity matches are found in this string and used as list indices, which works because each
    // StyledCharacter holds exactly one Char.
    val decodedCharacters = characters.textOf()
    val decodedResult = mutableListOf<StyledCharacter>()
    var index = 0

    while (index < characters.size) {
        val character = characters[index]
        val nextCharacter = characters.getOrNull(index + 1)

        // Both characters must be unclaimed: `\\` becomes one literal backslash, and a backslash
        // before a literal character stays.
        if (
            character.isMarker('\\') &&
            nextCharacter != null &&
            !nextCharacter.isLiteral &&
            nextCharacter.character in ESCAPABLE_CHARACTERS
        ) {
            // The escaped character is kept and marked literal, so it is never read as formatting.
            decodedResult.add(nextCharacter.copy(isLiteral = true))
            index += 2
            continue
        }

        if (character.isMarker('&')) {
            // The match must start right at this `&`; an `&` that starts no complete entity, such
            // as `AT&T`, falls through and is kept as written.
            val entity = entityPattern.matchAt(decodedCharacters, index)
            val shownEntity = entity?.decoded()
            // An entity whose characters include a literal one is left undecoded.
            val collidesWithLink = entity != null &&
                characters.subList(index, entity.range.last + 1).any { it.isLiteral }

            if (entity != null && shownEntity != null && !collidesWithLink) {
                // Every decoded character takes the style of the `&`, so a formatted entity stays
                // formatted.
                shownEntity.forEach { decodedResult.add(character.copy(character = it, isLiteral = true)) }
                index = entity.range.last + 1
                continue
            }
        }

        decodedResult.add(character)
        index++
    }
    return decodedResult
}

/** The text this entity shows, or `null` when it does not name a code point. */
private fun MatchResult.decoded(): String? {
    val (hexadecimal, decimal) = destructured
    val codePoint = when {
        hexadecimal.isNotEmpty() -> hexadecimal.toIntOrNull(radix = 16)
        decimal.isNotEmpty() -> decimal.toIntOrNull()
        else -> Entities.map[value]
    }
    return codePoint?.textOfCodePoint()
}

/** The text of [this] code point, or `null` when it is zero or outside Unicode's code point range. */
private fun Int.textOfCodePoint(): String? = when {
    // Zero and numbers past the last code point give `null`, so `&#0;` stays written as
    // characters.
    this !in 1..Character.MAX_CODE_POINT -> null
    // Below this a code point fits in one Char; from `&#65536;` on it needs two Chars.
    this < Character.MIN_SUPPLEMENTARY_CODE_POINT -> toChar().toString()
    else -> String(Character.toChars(this))
}

private fun Char.isSpaceOrTab(): Boolean = this == ' ' || this == '\t'

/**
 * Removes spaces and tabs written around a line break.
 *
 * Spaces and tabs right before a newline are dropped, and so are those right after it.
 */
internal fun List<StyledCharacter>.removeSpacesAroundLineBreaks(): List<StyledCharacter> {
    val result = mutableListOf<StyledCharacter>()
    this.forEach { styledCharacter ->
        when {
            styledCharacter.character == '\n' -> {
                // Every space and tab before the break goes, not just one.
                while (result.lastOrNull()?.character?.isSpaceOrTab() == true) result.removeAt(result.lastIndex)
                result.add(styledCharacter)
            }

            // The last kept character stays the newline, so a whole run of leading spaces and tabs
            // is skipped.
            styledCharacter.character.isSpaceOrTab() && result.lastOrNull()?.character == '\n' -> Unit

            else -> result.add(styledCharacter)
        }
    }
    return result
}

/** Whether two [marker] characters in a row start at [index], as in `==`, `[[` or `%%`. */
private fun isDoubleMarkerAt(characters: List<StyledCharacter>, index: Int, marker: Char): Boolean =
    characters.getOrNull(index)?.isMarker(marker) == true &&
        characters.getOrNull(index + 1)?.isMarker(marker) == true

/** The start, among [startingAt] and onwards, of the nearest two-times [marker]. */
private fun findDoubleMarker(characters: List<StyledCharacter>, startingAt: Int, marker: Char): Int? =
    (startingAt until characters.lastIndex).firstOrNull { isDoubleMarkerAt(characters, it, marker) }

/**
 * Reads `==text==` in the note's text as highlighted.
 *
 * The span must have text inside it, and that text must not start or end with whitespace:
 * `== two ==` is left written as characters.
 */
internal fun List<StyledCharacter>.applyDoubleEqualsHighlights(): List<StyledCharacter> {
    val result = mutableListOf<StyledCharacter>()
    var index = 0

    while (index < size) {
        if (isDoubleMarkerAt(this, index, '=')) {
            // The first `==` after the opener closes the span, and `====` gives empty content and
            // stays as written.
            val closingIndex = findDoubleMarker(this, startingAt = index + 2, marker = '=')
            val content = closingIndex?.let { subList(index + 2, it) }

            if (
                closingIndex != null &&
                content != null &&
                content.isNotEmpty() &&
                content.first().character.isWhitespace().not() &&
                content.last().character.isWhitespace().not()
            ) {
                content.forEach { shownCharacter ->
                    result.add(shownCharacter.copy(style = shownCharacter.style.copy(highlight = true)))
                }
                index = closingIndex + 2
                continue
            }
        }
        // When no span forms, only this one `=` is copied, so the next `=` can still open a span.
        result.add(this[index])
        index++
    }

    return result
}

/**
 * The `[[wiki link]]` these characters open at [index], when they open one that is closed again on
 * this line and holds characters.
 */
internal fun List<StyledCharacter>.wikiLinkAt(index: Int): FoundWikiLink? {
    if (isDoubleMarkerAt(this, index, marker = '[').not()) return null
    val closingIndex = findDoubleMarker(this, startingAt = index + 2, marker = ']') ?: return null
    val inside = subList(index + 2, closingIndex)
    // A link may not cross a line or contain another `[`, and `[[]]` is no link.
    if (inside.isEmpty() || inside.any { it.character == '\n' || it.isMarker('[') }) return null
    return FoundWikiLink(inside, endIndex = closingIndex + 2)
}

/**
 * Replaces each wikilink with the text it shows.
 *
 * A `!` right before the link marks an embed and is dropped too.
 * The shown text is literal and takes the style of the link's first inner character.
 */
private fun List<StyledCharacter>.replaceWikiLinksWithTheirText(): List<StyledCharacter> {
    val result = mutableListOf<StyledCharacter>()
    var index = 0

    while (index < size) {
        val wikiLink = wikiLinkAt(index)
        if (wikiLink == null) {
            result.add(this[index])
            index++
            continue
        }

        // Only a `!` marker right before the link counts; a literal or escaped `!` stays.
        val isEmbedded = result.lastOrNull()?.isMarker('!') == true
        if (isEmbedded) result.removeAt(result.lastIndex)

        val shownText = WikiLink.fromInnerText(wikiLink.inside.textOf(), isEmbedded).shownText
        // The link's inner text is never empty here, so its first character always exists.
        shownText.forEach { result.add(wikiLink.inside[0].copy(character = it, isLiteral = true)) }
        index = wikiLink.endIndex
    }

    return result
}

/**
 * Deletes the `%%...%%` Obsidian comments in the note's text.
 *
 * When a space stands on both sides of a comment, the space after it is deleted too.
 */
internal fun List<StyledCharacter>.removeInlineComments(): List<StyledCharacter> {
    val result = mutableListOf<StyledCharacter>()
    var index = 0

    while (index < size) {
        if (isDoubleMarkerAt(this, index, marker = '%')) {
            // An unclosed `%%` is kept as characters.
            val closingIndex = findDoubleMarker(this, startingAt = index + 2, marker = '%')
            if (closingIndex != null) {
                index = closingIndex + 2
                // `a %%x%% b` becomes `a b`, not `a  b`.
                val joinsTwoWords = result.lastOrNull()?.character == ' ' &&
                    getOrNull(index)?.character == ' '
                if (joinsTwoWords) index++
                continue
            }
        }
        result.add(this[index])
        index++
    }

    return result
}

/** Drops the whitespace left on the outside edges. */
private fun List<StyledCharacter>.withoutSurroundingWhitespace(): List<StyledCharacter> =
    dropWhile { it.character.isWhitespace() }.dropLastWhile { it.character.isWhitespace() }

/** Letters, digits, or hyphens can make up a block ID. */
private fun Char.isBlockIdCharacter(): Boolean = isLetterOrDigit() || this == '-'

/**
 * Removes a trailing `^block-id` from the end of the note's text when its `^` starts the text or follows
 * whitespace; keeps `Calc^ulator` whole.
 */
private fun List<StyledCharacter>.withoutTrailingBlockId(): List<StyledCharacter> {
    var blockIdStart = size
    // For `Done ^abc-1` this stops at `a`, leaving the `^` right before it.
    while (blockIdStart > 0 && this[blockIdStart - 1].character.isBlockIdCharacter()) blockIdStart--
    val caretIndex = blockIdStart - 1

    // A `^` with no ID characters after it, or glued to a word as in `Calc^ulator`, is kept.
    val hasBlockId = blockIdStart < size &&
        caretIndex >= 0 &&
        this[caretIndex].isMarker('^') &&
        (caretIndex == 0 || this[caretIndex - 1].character.isWhitespace())

    // The whitespace that stood before the `^` is trimmed as well.
    return if (hasBlockId) subList(0, caretIndex).withoutSurroundingWhitespace() else this
}

private fun Char.isTagCharacter(): Boolean = isLetterOrDigit() || this == '_' || this == '-' || this == '/'

/**
 * The tags these characters show, in the order they are written.
 *
 * A tag begins with a `#` marker at the start or after whitespace and runs over letters, digits, `_`, `-` and `/`.
 * A tag stops before a [StyledCharacter.isLiteral] character.
 * A `/` or `-` the tag ends on is not part of the tag, `#tag/` and `#tag-` name `tag`.
 * Dropping it can leave no word at all (`#/`, `#-`), which makes no tag.
 * */
private fun List<StyledCharacter>.tagsIn(): List<String> {
    val tags = mutableListOf<String>()
    var index = 0

    while (index < size) {
        // Only a marker `#` starts a tag, so an escaped `\#` never does.
        val startsTag = this[index].isMarker('#') && (index == 0 || this[index - 1].character.isWhitespace())
        if (startsTag.not()) {
            index++
            continue
        }

        val wordStartIndex = index + 1
        var wordEndIndex = wordStartIndex

        while (wordEndIndex < size && this[wordEndIndex].isLiteral.not() && this[wordEndIndex].character.isTagCharacter()) {
            wordEndIndex++
        }

        // Every trailing `/` and `-` is removed, so `#a/-` names `a`. A lone `#` gives an empty
        // name, which has no non-digit character and makes no tag.
        val tagName = subList(wordStartIndex, wordEndIndex).textOf().trimEnd('/', '-')
        // A tag must contain at least one non-number character, such as `#tag`, `#2-tags`, and `#tag/subtag`.
        if (tagName.any { it.isDigit().not() }) tags.add(tagName)
        index = wordEndIndex
    }

    return tags
}

/**
 * The formatting in these characters, as one [InlineSpan] per run of equally styled characters.
 *
 * Plain text makes no span, and a run keeps its highlight color name only when it is highlighted.
 * */
private fun List<StyledCharacter>.spansOf(): List<InlineSpan> {
    val spans = mutableListOf<InlineSpan>()
    var runStart = 0

    while (runStart < size) {
        val style = this[runStart].style
        var runEnd = runStart + 1

        while (runEnd < size && this[runEnd].style == style) runEnd++

        if (style.hasFormatting) {
            // `end` is exclusive and indexes the text from textOf, so `ab**cd**` gives a span from
            // 2 to 4.
            spans.add(
                InlineSpan(
                    start = runStart,
                    end = runEnd,
                    bold = style.bold,
                    italic = style.italic,
                    strikethrough = style.strikeThrough,
                    underline = style.underline,
                    highlight = style.highlight,
                    highlightColorName = if (style.highlight) style.highlightColorName else null,
                ),
            )
        }
        runStart = runEnd
    }

    return spans
}

private const val ESCAPABLE_CHARACTERS = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~"
/**
 * Hexadecimal entities take 1 to 6 digits, decimal ones 1 to 7, and names 2 to 32 characters
 * starting with a letter. All of them must end in `;`, so these numbers always fit in an Int.
 */
private val entityPattern = Regex("&(?:#[xX]([0-9a-fA-F]{1,6})|#([0-9]{1,7})|[a-zA-Z][a-zA-Z0-9]{1,31});")

/** A single inline piece of text after its markdown characters have been read. */
data class StyledText(
    val text: String,
    val spans: List<InlineSpan>,
    val tags: List<String> = emptyList(),
) {
    /**
     * Shifts spans left by count and clamps their start at 0. A span lying wholly inside the
     * dropped prefix comes out empty and is dropped. Example: count 3 turns span 2..5 into 0..2.
     */
    fun withoutFirstCharacters(count: Int): StyledText {
        val newText = text.drop(count)
        val newSpans = spans.mapNotNull { span ->
            val start = (span.start - count).coerceAtLeast(0)
            val end = span.end - count
            if (end <= start) null else span.copy(start = start, end = end)
        }
        return StyledText(newText, newSpans, tags)
    }

    /**
     * Removes whole ranges of characters and shifts the spans that come after a gap back to match.
     * Spans that ended up empty are dropped; the tags are kept as they are.
     */
    fun withoutCharacterRanges(ranges: List<IntRange>): StyledText {
        // Every index in ranges must lie inside text, or this throws. Overlapping ranges are
        // allowed.
        val removed = BooleanArray(text.length)
        for (range in ranges) {
            for (index in range) removed[index] = true
        }
        // charactersBefore[i] = how many characters are kept before position i
        val charactersBefore = IntArray(text.length + 1)
        for (index in text.indices) {
            charactersBefore[index + 1] = charactersBefore[index] + if (removed[index]) 0 else 1
        }
        return StyledText(
            text = text.filterIndexed { index, _ -> !removed[index] },
            spans = spans.mapNotNull { span ->
                val start = charactersBefore[span.start]
                // span.end may equal text.length, hence the extra array slot. Example: "a**b"
                // without 1..2 gives counts 0,1,1,1,2, so span 0..4 becomes 0..2.
                val end = charactersBefore[span.end]
                if (end <= start) null else span.copy(start = start, end = end)
            },
            tags = tags,
        )
    }

    companion object {
        val EMPTY = StyledText("", emptyList())
    }
}
