package com.fendato.presentation.people

import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.model.PersonDetailKind

sealed interface PersonDetailPopup {
    /**
     * Both states carry the anchor, so ChoosingKind can become Editing without losing it.
     */
    val anchor: String

    /**
     * No kind or detail exists yet in this state.
     */
    data class ChoosingKind(override val anchor: String) : PersonDetailPopup
    // isFromPicker = true means this Editing was opened after the kind picker selection.
    data class Editing(
        val kind: PersonDetailKind,
        val detail: PersonDetailBlock?,
        override val anchor: String,
        val isFromPicker: Boolean = false
    ) : PersonDetailPopup
}
