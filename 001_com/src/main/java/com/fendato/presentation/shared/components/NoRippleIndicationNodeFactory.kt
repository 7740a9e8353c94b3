package com.fendato.presentation.shared.components

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DrawModifierNode

/**
 * A node-based, completely invisible indication: the content is drawn
 * without any press or hover effect.
 */
object NoRippleIndicationNodeFactory : IndicationNodeFactory {
    
    /**
     * The interaction source is ignored. Each call gets its own node, which reacts to no
     * interaction.
     */
    override fun create(interactionSource: InteractionSource): DelegatableNode {
        return NoRippleIndicationNode()
    }

    /**
     * Identity equality and a constant hash make every use compare equal, so an existing
     * indication node can be reused instead of recreated.
     */
    override fun equals(other: Any?): Boolean = other === this

    override fun hashCode(): Int = -1

    private class NoRippleIndicationNode : Modifier.Node(), DrawModifierNode {
        override fun ContentDrawScope.draw() {
            // No indication; only the content itself is drawn.
            drawContent()
        }
    }
}
