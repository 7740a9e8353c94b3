package com.fendato.presentation.shared.editor.markdown

/** The outcome of a Markdown shortcut detected while typing. */
sealed interface MarkdownShortcut {
    val convertedText: String
    val cursorAfter: Int

    /** `> `, `- `, `1. `, a fenced-code marker, etc. — change the block's type. */
    data class TurnInto(val blockType: String, override val convertedText: String) : MarkdownShortcut {
        /**
         * The marker is dropped from convertedText, so the caret goes to the start of what
         * followed it.
         */
        override val cursorAfter: Int get() = 0
    }

    /** `**text**` → bold `text`, the asterisks consumed. [formattedStart]/[formattedEnd] bound the result. */
    data class InlineFormat(
        val format: String,
        val formattedStart: Int,
        val formattedEnd: Int,
        override val convertedText: String,
    ) : MarkdownShortcut {
        /**
         * The delimiters are removed, so the caret lands right after the formatted text; `a **b**`
         * gives formattedEnd 3.
         */
        override val cursorAfter: Int get() = formattedEnd
    }

    /** `---` → a horizontal divider replacing the block's text. */
    data object Divider : MarkdownShortcut {
        override val convertedText: String get() = ""
        override val cursorAfter: Int get() = 0
    }
}
