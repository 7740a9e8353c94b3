package com.fendato.presentation.whatsnew

/**
 * Resolved translatable strings for the settings-panel mini-previews.
 *
 * Preview composables take this as a parameter instead of resolving the strings themselves.
 */
internal data class PreviewRowWords(
    val appearance: String,
    val language: String,
    val theme: String,
    val timeFormat: String,
    val timeFormatSystem: String,
    val fontSize: String,
    val fontSizeDefault: String,
)
