/*
 * Supplies an indication whose node draws nothing, so interactions show no ripple or highlight.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DelegatableNode

/** No-op indication factory that suppresses the ripple. */
private object NoRippleIndicationNodeFactory : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode = object : Modifier.Node() {}

    /**
     * Identity equality and a constant hash make every use compare as the same indication.
     */
    override fun equals(other: Any?): Boolean = other === this

    override fun hashCode(): Int = -1
}
