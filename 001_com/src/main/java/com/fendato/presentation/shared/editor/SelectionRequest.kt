/*
 * Carries a target block id and text range; the default random nonce makes otherwise identical
 * requests unequal.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.Stable
import androidx.compose.ui.text.TextRange
import java.util.UUID

@Stable
data class SelectionRequest(
    val blockId: String,
    val selection: TextRange,
    val nonce: String = UUID.randomUUID().toString()
)
