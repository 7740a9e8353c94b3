package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester

import com.fendato.domain.model.CredentialFieldKind

/** Mutable, editable state for one credential row. */
internal class CredentialFieldDraft(
    val id: String,
    val originalKind: CredentialFieldKind,
    val originalLabel: String,
    val originalValue: String,
) {
    var kind: CredentialFieldKind by mutableStateOf(originalKind)
    var label: String by mutableStateOf(originalLabel)
    var value: String by mutableStateOf(originalValue)
    var isValueVisible: Boolean by mutableStateOf(false)
    val focusRequester = FocusRequester()

    /**
     * Switches [kind]. The label follows when it is still blank or still the previous
     * kind's default, so a user's own custom label is never overwritten.
     */
    fun changeKind(newKind: CredentialFieldKind) {
        // Checked against the old kind's default before kind is reassigned below; swapping these
        // lines would test the new default and overwrite custom labels.
        if (label.isBlank() || label == kind.defaultLabel()) label = newKind.defaultLabel()
        kind = newKind
        // Every kind switch hides the value again, matching a fresh row.
        isValueVisible = false
    }
}
