package com.fendato.domain.importer.markdown

import org.intellij.markdown.ast.ASTNode

/** A single body part of a callout: a run of inline words, or a block child. */
internal sealed interface CalloutPart {
    /**
     * Words holds a list so a whole run of inline nodes forms one part.
     */
    class Words(val nodes: List<ASTNode>) : CalloutPart
    class Block(val node: ASTNode) : CalloutPart
}
