package com.fendato.presentation.ai

/**
 * Which setup panel, if any, is currently shown.
 */
internal enum class SetupPanel {
    None,
    Providers,
    Download,
}
