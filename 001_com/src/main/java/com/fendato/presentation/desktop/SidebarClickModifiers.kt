package com.fendato.presentation.desktop

/**
 * The modifier keys held during a sidebar click, folded into the two gestures they can mean: adding the clicked
 * entry to the selection and extending the selection.
 */
data class SidebarClickModifiers(
    val addToSelection: Boolean,
    val extendSelection: Boolean,
)
