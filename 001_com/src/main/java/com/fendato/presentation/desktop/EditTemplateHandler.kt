/*
 * Runs the dismiss callback, then passes the template id on to the edit callback.
 */
package com.fendato.presentation.desktop

private class EditTemplateHandler(
    private val onDismiss: () -> Unit,
    private val handleEditTemplate: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(id: String) {
        onDismiss()
        handleEditTemplate(id)
    }
}
