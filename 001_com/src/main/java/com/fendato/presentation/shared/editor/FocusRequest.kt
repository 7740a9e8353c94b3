/*
 * Asks to focus block id; a random nonce keeps repeated requests unequal.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.Stable

import java.util.UUID

@Stable
data class FocusRequest(
    val id: String,
    val placeCursorAtEnd: Boolean = false,
    val nonce: String = UUID.randomUUID().toString(),
)
