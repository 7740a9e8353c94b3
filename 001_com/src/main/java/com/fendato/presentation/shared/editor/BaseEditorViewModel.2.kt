package com.fendato.presentation.shared.editor

/**
 * Private, so only this file can use this highlight keyword.
 */
private const val removeHighlightKeyword = "none"
