package com.fendato.domain.util.export

import com.fendato.domain.model.InlineSpan

/**
 * Writes a block's text with its formatting as inline markdown: `**bold**`, `*italic*`,
 * `~~strike~~`, `<u>underline</u>` and `==highlight==`. Whole-block flags apply to every character.
 */
object InlineMarkdownFormatter {
    private val markers = listOf("**" to "**", "*" to "*", "~~" to "~~", "<u>" to "</u>", "==" to "==")

    fun toMarkdown(
        text: String,
        inlineSpans: List<InlineSpan>,
        isBold: Boolean = false,
        isItalic: Boolean = false,
        isStrikeThrough: Boolean = false,
        isUnderlined: Boolean = false,
        isHighlighted: Boolean = false,
        highlightColorName: String? = null,
    ): String {
        val blockStyle = listOf(isBold, isItalic, isStrikeThrough, isUnderlined, isHighlighted)
        fun styleAt(i: Int): List<Boolean> {
            val covering = inlineSpans.filter { i >= it.start && i < it.end }
            return listOf(
                blockStyle[0] || covering.any { it.bold },
                blockStyle[1] || covering.any { it.italic },
                blockStyle[2] || covering.any { it.strikethrough },
                blockStyle[3] || covering.any { it.underline },
                blockStyle[4] || covering.any { it.highlight },
            )
        }
        val out = StringBuilder()
        // Open markers in the order they were opened, so they always close innermost first.
        val stack = ArrayDeque<Int>()
        fun closeAllBut(style: List<Boolean>) {
            val firstOff = stack.indexOfFirst { !style[it] }
            if (firstOff < 0) return
            while (stack.size > firstOff) out.append(markers[stack.removeLast()].second)
        }
        text.forEachIndexed { i, c ->
            if (c.isWhitespace()) {
                // A space keeps only the formats on both sides of it, and opens none, so markers
                // never sit next to the spaces they would wrap.
                val next = (i + 1 until text.length).firstOrNull { !text[it].isWhitespace() }
                val prev = (i - 1 downTo 0).firstOrNull { !text[it].isWhitespace() }
                val before = prev?.let(::styleAt) ?: List(markers.size) { false }
                val after = next?.let(::styleAt) ?: List(markers.size) { false }
                closeAllBut(before.zip(after) { a, b -> a && b })
            } else {
                val style = styleAt(i)
                closeAllBut(style)
                for (k in markers.indices) if (style[k] && k !in stack) { stack.addLast(k); out.append(markers[k].first) }
            }
            out.append(c)
        }
        while (stack.isNotEmpty()) out.append(markers[stack.removeLast()].second)
        return out.toString()
    }
}
