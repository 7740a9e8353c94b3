package com.fendato.presentation.ai.settings

import org.jetbrains.compose.resources.StringResource

/**
 * One row in the response-length picker.
 *
 * @property label    Localised display name (e.g. "Balanced").
 * @property subtitle Localised one-line description shown beneath the label.
 * @property tokens   Token count for this option.
 */
data class ResponseLengthOption(
    val label: StringResource,
    val subtitle: StringResource,
    val tokens: Int,
)
