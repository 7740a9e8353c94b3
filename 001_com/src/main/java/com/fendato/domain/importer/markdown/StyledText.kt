package com.fendato.domain.importer.markdown

import com.fendato.domain.model.InlineSpan

/** A single inline piece of text after its markdown characters have been read. */
internal data class StyledText(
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
