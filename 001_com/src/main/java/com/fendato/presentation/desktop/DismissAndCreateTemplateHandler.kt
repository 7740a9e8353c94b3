/*
 * Runs the dismiss callback first, then the create-new-template callback, always in that order.
 */
package com.fendato.presentation.desktop

private class DismissAndCreateTemplateHandler(
    private val onDismiss: () -> Unit,
    private val handleCreateNewTemplate: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        handleCreateNewTemplate()
    }
}
