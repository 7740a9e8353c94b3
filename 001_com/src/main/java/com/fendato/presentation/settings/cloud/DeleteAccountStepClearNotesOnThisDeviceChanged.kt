/*
 * Forwards each Boolean it receives, as given, to the view model's onClearNotesOnThisDeviceChanged
 * handler.
 */
package com.fendato.presentation.settings.cloud

private class DeleteAccountStepClearNotesOnThisDeviceChanged(
    private val viewModel: CloudAccountViewModel
) : (Boolean) -> Unit {
    override fun invoke(clearNotes: Boolean) = viewModel.onClearNotesOnThisDeviceChanged(clearNotes)
}
