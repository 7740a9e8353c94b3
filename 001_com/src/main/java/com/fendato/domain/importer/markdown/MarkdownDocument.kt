package com.fendato.domain.importer.markdown

import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.findChildOfType
import org.intellij.markdown.ast.getTextInNode
import org.intellij.markdown.flavours.gfm.GFMTokenTypes
import org.intellij.markdown.parser.LinkMap

/**
 * text must be the exact text the AST was parsed from, because textOf slices it by node offsets.
 */
class MarkdownDocument(private val text: CharSequence, private val linkMap: LinkMap) {
    fun textOf(node: ASTNode): String = node.getTextInNode(text).toString()

    fun destinationOf(linkNode: ASTNode): String? =
        when (linkNode.type) {
            // An inline link with no destination gives "" rather than null.
            MarkdownElementTypes.INLINE_LINK ->
                linkNode.findChildOfType(MarkdownElementTypes.LINK_DESTINATION)
                    ?.let { cleanInlineDestination(textOf(it)) }.orEmpty()
            // Footnote labels are never looked up, and a label missing from the link map yields
            // null.
            MarkdownElementTypes.FULL_REFERENCE_LINK,
            MarkdownElementTypes.SHORT_REFERENCE_LINK ->
                linkNode.findChildOfType(MarkdownElementTypes.LINK_LABEL)?.let { label ->
                    textOf(label).takeUnless { it.isFootnoteLabel() }
                }?.let { linkMap.getLinkInfo(it)?.destination?.toString() }
            // Angle-bracket autolinks lose their brackets, while bare GFM autolinks are used as
            // written.
            MarkdownElementTypes.AUTOLINK -> textOf(linkNode).removeSurrounding("<", ">")
            GFMTokenTypes.GFM_AUTOLINK -> textOf(linkNode)
            else -> null
        }

    fun labelNodesOf(linkNode: ASTNode): List<ASTNode> {
        // A full reference link has both children. LINK_TEXT wins so the visible text is used
        // rather than the reference label.
        val containers = linkNode.findChildOfType(MarkdownElementTypes.LINK_TEXT)
            ?: linkNode.findChildOfType(MarkdownElementTypes.LINK_LABEL)
            ?: return emptyList()
        return containers.children.withoutSurroundingBrackets()
    }

    fun plainTextOf(nodes: List<ASTNode>): String {
        val builder = StyledTextBuilder()

        // Appends the text of every leaf that is not a markup token.
        fun appendLeaves(node: ASTNode) {
            if (node.children.isEmpty()) {
                if (node.type !in markupTokenTypes) {
                    builder.appendMarkdown(textOf(node), CharacterStyle())
                }
            } else {
                node.children.forEach { child -> appendLeaves(child) }
            }
        }

        nodes.forEach { node -> appendLeaves(node) }
        return builder.build().text
    }

    private fun cleanInlineDestination(rawDestination: String): String {
        val trimmed = rawDestination.trim()
        // "<a b>" becomes "a b", and escapes are decoded only after unwrapping.
        val unwrapped = if (trimmed.startsWith('<') && trimmed.endsWith('>')) {
            trimmed.substring(1, trimmed.length - 1)
        } else {
            trimmed
        }
        return unwrapped.decodeMarkdownEscapes()
    }

    private fun List<ASTNode>.withoutSurroundingBrackets(): List<ASTNode> {
        // Each bracket is removed only when it is the first or last child, so a missing one leaves
        // the other side untouched.
        val withoutOpening =
            if (firstOrNull()?.type == MarkdownTokenTypes.LBRACKET) drop(1) else this
        return if (withoutOpening.lastOrNull()?.type == MarkdownTokenTypes.RBRACKET) {
            withoutOpening.dropLast(1)
        } else {
            withoutOpening
        }
    }
}
