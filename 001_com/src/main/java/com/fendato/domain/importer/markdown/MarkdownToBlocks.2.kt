package com.fendato.domain.importer.markdown

import com.fendato.domain.model.CalloutType
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes

// Everyday constants of this file.
private const val DEFAULT_CODE_LANGUAGE = "plaintext"
private const val MATH_CODE_LANGUAGE = "latex"
private const val DOT_DIVIDER_TEXT = "* * *"
private const val TOGGLE_SYMBOL = '▸' // '▸'
private const val CODE_BLOCK_INDENT = 4
private const val BLOCK_COMMENT_DELIMITER = "%%"
private const val BLOCK_COMMENT_FENCE_LANGUAGE = "fendato-block-comment"
private const val BLOCK_COMMENT_TITLE = "Comment"
/**
 * Same minimum of three as the {3,} in codeFenceOpening.
 */
private const val MINIMUM_FENCE_LENGTH = 3

// A new code fence opening: up to three spaces, three or more backticks or tildes.
private val codeFenceOpening = Regex("""^ {0,3}(`{3,}|~{3,})""")

// A run of backticks delimiting a code span.
private val backtickRun = Regex("`+")

// The first line of a callout: "[!TYPE]", optional fold marker "+" or "-".
private val calloutMarker = Regex("""^\[!([A-Za-z][A-Za-z0-9_-]*)]([+-]?)""")
/**
 * Looser than calloutMarker: takes any text up to the first ']', such as "[!my note]-", plus the
 * whitespace after it.
 */
private val calloutMarkerWithSpaces = Regex("""^\[![^\]]*][+-]?\s*""")

// The written names of callouts and their counterpart in the fixed catalogue.
private val calloutTypesByWrittenName = mapOf(
    "note" to CalloutType.NOTE,
    "abstract" to CalloutType.ABSTRACT, "summary" to CalloutType.ABSTRACT, "tldr" to CalloutType.ABSTRACT,
    "info" to CalloutType.INFO,
    "todo" to CalloutType.TODO,
    "tip" to CalloutType.TIP, "hint" to CalloutType.TIP, "important" to CalloutType.TIP,
    "success" to CalloutType.SUCCESS, "check" to CalloutType.SUCCESS, "done" to CalloutType.SUCCESS,
    "question" to CalloutType.QUESTION, "help" to CalloutType.QUESTION, "faq" to CalloutType.QUESTION,
    "warning" to CalloutType.WARNING, "caution" to CalloutType.WARNING, "attention" to CalloutType.WARNING,
    "failure" to CalloutType.FAILURE, "fail" to CalloutType.FAILURE, "missing" to CalloutType.FAILURE,
    "danger" to CalloutType.DANGER, "error" to CalloutType.DANGER,
    "bug" to CalloutType.BUG,
    "example" to CalloutType.EXAMPLE,
    "quote" to CalloutType.QUOTE, "cite" to CalloutType.QUOTE
)

// HTML in the text: comments, structural line breakers, media.
private val htmlCommentPattern = Regex("""<!--.*?-->""", RegexOption.DOT_MATCHES_ALL)

/**
 * Matches opening and closing tags in any case; \b keeps "<pre>" from matching as "p", while
 * "<br/>" still matches.
 */
private val lineBreakingHtmlTag = Regex(
    """</?(p|div|br|details|summary|li|ul|ol|tr|td|th|table|thead|tbody|h[1-6]|aside|blockquote|figure|figcaption|hr|section|header|footer)\b[^>]*>""",
    RegexOption.IGNORE_CASE
)

/**
 * [^>] also matches line feeds, so a tag split over lines is still found.
 */
private val anyHtmlTag = Regex("""<[^>]+>""")

/**
 * Group 2 is the raw attribute text: "<img src=a.png>" gives " src=a.png".
 */
private val htmlMediaTag = Regex("""<(img|iframe)\b([^>]*)>""", RegexOption.IGNORE_CASE)

// Which AST node types count as heading.
private val headingTypes = setOf(
    MarkdownElementTypes.ATX_1, MarkdownElementTypes.ATX_2, MarkdownElementTypes.ATX_3,
    MarkdownElementTypes.ATX_4, MarkdownElementTypes.ATX_5, MarkdownElementTypes.ATX_6,
    MarkdownElementTypes.SETEXT_1, MarkdownElementTypes.SETEXT_2
)

/**
 * Level-one headings only: "# Title" and a title underlined with "=".
 */
private val firstLevelHeadingTypes = setOf(MarkdownElementTypes.ATX_1, MarkdownElementTypes.SETEXT_1)
